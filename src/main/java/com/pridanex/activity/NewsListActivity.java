/*
 * Shows an article category as a horizontal strip of subcategory titles above a ViewPager with one
 * WebView per subcategory. loaddata's worker thread parses the cached list file first and then the
 * freshly downloaded one, and each successful parse goes through Prodata. Prodata turns the
 * "content" array into parallel title and id arrays and posts them to handler. On the UI thread,
 * handler stores them in titles/urls and rebuilds the pager and strip, so initViewpager can run
 * twice, once for the cache and once for the server data.
 */
package com.pridanex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.adapter.HorizontalListViewAdapter;
import com.pridanex.main.R;
import com.pridanex.overwrite.HorizontalListView;
import com.pridanex.overwrite.MyTabViewPager;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.FileUtils;
import com.pridanex.utils.ScreamAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NewsListActivity extends Activity {

	/** 虚拟静态变量，图片大小 **/
	private int bmpW;
	/** 图片偏移量 **/
	private int offset = 0;
	/** 记录当前卡片的位置 **/
	private int currIndex = 0;

	HorizontalListView hListView;
	HorizontalListViewAdapter hListViewAdapter;
	private List<String> titlelist;
	private List<String> urllist;
	private MyTabViewPager mViewPager;
	private AwesomePagerAdapter adapter;
	private LinearLayout backlay;
	Context cxt;
	String[] titles, urls;
	String extras;
	String title;
	String url;
	/** 服务器加载数据 **/
	private final int loaddata = 101;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.newslist);

		// 自适应屏幕大小
		ScreamAdapter sa = new ScreamAdapter();
		sa.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);
		loaddata();
	}

	/**
	 * 先读取本地缓存，再从服务器端获取列表数据
	 */
	private void loaddata() {
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The cache is read first so the list can appear before the network answers; null
				// means there is no cache.
				String listJson = FileUtils
						.getLocalFileString("_db/details/jieru.json");
				if (listJson != null) {
					Prodata(listJson);
				}
				// Fetches the list and saves it to the same cache path; a null result leaves
				// whatever the cache produced on screen.
				listJson = FileUtils
						.getAndSaveRemote(
								"http://www.portal.example/api/article/ArticleSubType.ashx?opr=2&idArticleColumn=3",
								"_db/details/jieru.json");
				if (listJson != null) {
					Prodata(listJson);
				}
			}
		}).start();
	}

	/**
	 * 转json数据
	 * 
	 * @param listJson
	 */
	@SuppressWarnings("static-access")
	private void Prodata(String listJson) {
		// Each call builds new lists. Any parse error returns without posting, so the UI keeps its
		// previous data. Example: content [{"cSubTypeName":"A","idArticleSubType":"5"}] yields
		// titles {"A"} and urls {"5"}.
		Message msg = new Message();
		try {
			JSONObject jObject = new JSONObject(listJson);
			JSONArray jArray = jObject.getJSONArray("content");
			titlelist = new ArrayList<String>();
			urllist = new ArrayList<String>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json2 = (JSONObject) jArray.opt(i);
				titlelist.add(json2.getString("cSubTypeName"));
				urllist.add(json2.getString("idArticleSubType"));
			}
		} catch (Exception e) {
			System.out.println("错误" + e.getMessage());
			e.printStackTrace();
			return;
		}
		// 交给界面线程换上新列表
		msg.obj = new String[][] { titlelist.toArray(new String[titlelist.size()]), urllist.toArray(new String[urllist.size()]) };
		msg.what = loaddata;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the main thread, which creates this handler; titles and urls must both be
			// set before initViewpager builds the adapters from them.
			case loaddata:
				titles = ((String[][]) msg.obj)[0];
				urls = ((String[][]) msg.obj)[1];
				initViewpager();
			}
		};
	};

	private void initViewpager() {
		// 返回
		backlay = (LinearLayout) findViewById(R.id.blank_back);
		backlay.setOnClickListener(new BackclickListener());
		mViewPager = (MyTabViewPager) findViewById(R.id.pager);
		adapter = new AwesomePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Keeps up to five pages on each side of the current one alive, so their WebViews are not
		// rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(5);
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		hListViewAdapter = new HorizontalListViewAdapter(this,
				getApplicationContext(), titles);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mViewPager.setCurrentItem(arg2, true);
			}
		});
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Clears the selection on every title tile, then marks the tile at the new page position,
		 * relying on strip children lining up with page positions.
		 */
		public void onPageSelected(int arg0) {
			int position = arg0;
			for (int i = 0; i < titles.length; i++) {
				// 设置列表
				hListView.getChildAt(i).setSelected(false);
				hListView.getChildAt(i).setFocusable(false);
			}
			// 选择的列表的背景色
			hListView.getChildAt(position).setSelected(true);
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
		}

	}

	/**
	 * 
	 * 每个分类一页WebView
	 * 
	 */
	private class AwesomePagerAdapter extends PagerAdapter {

		WebView tv;
		PluginManager manager = new PluginManager();

		@Override
		public int getCount() {
			// Page count follows the titles array, which is index-aligned with urls.
			return titles.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			String sdcardHead = "file://" + Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
			tv = new WebView(NewsListActivity.this);
			tv.setId(position + 503);
			int id = tv.getId();
			System.out.println("拉拉" + urls[position]);
			tv.loadUrl(sdcardHead + "/article/list.html?idCol=3&idSub="
					+ urls[position]);
			System.out.println(tv);
			((MyTabViewPager) container).addView(tv, 0);
			manager.AddWebSettings(NewsListActivity.this, tv, mHandler,
					"NativePlugin");
			return tv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			((MyTabViewPager) container).removeView((WebView) view);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object returned by instantiateItem is the WebView itself, so identity
			// comparison matches a page to its view.
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Handler given to PluginManager for every page's "NativePlugin" bridge.
	 */
	private Handler mHandler = new ActivityHandlder(this);

	private class BackclickListener implements View.OnClickListener {

		public BackclickListener() {
		}

		// 当按钮被点击的时候触发该方法
		public void onClick(View v) {
			Log.d("NewsApp", "后退");
			finish();
		}

	}
}

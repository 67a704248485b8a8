/*
 * Shows knowledge article categories as a tab strip over a ViewPager of WebViews, one page per
 * category. A background thread reads the category list first from a cached JSON file and then
 * from a remote endpoint, which also rewrites the cache. Each successful parse posts titles and
 * ids to a UI-thread handler, which builds the pager and the tab strip. Each page loads the
 * bundle's article list for its category id. Tapping a tab moves the pager, and selecting a page
 * highlights its tab.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.adapter.HorizontalListViewAdapter;
import com.pridanex.dialog.LoadingWeb;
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
public class KnowledgeActivity extends Activity {
	private RelativeLayout progressBar_circle1;
	private int bmpW;// 游标宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	String extras;
	String title;
	Context cxt;
	String[] titles;
	String[] urls;
	HorizontalListView hListView;
	HorizontalListViewAdapter hListViewAdapter;
	private LinearLayout backlay;
	private MyTabViewPager mViewPager;
	private AwesomePagerAdapter adapter;
	Intent intent;
	String url;
	private List<String> titlelist;
	private List<String> urllist;
	private final int loaddata = 101;
	private Handler mHandler = new ActivityHandlder(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.knowledge);
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);
		// The list thread starts before the loading overlay below is created. The overlay still
		// exists before any page is built, because the handler that builds pages runs on the UI
		// thread only after onCreate returns.
		loaddata();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.blank_web_lay);
		LoadingWeb lWeb = new LoadingWeb();
		progressBar_circle1 = lWeb.setRelativeLoading(this, layout);

	}

	// Shows the cached category list first, then refreshes it from the server
	private void loaddata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The cached copy lets the tabs appear before the network answers; when no cache
				// exists, only the remote result is shown.
				String listJson = FileUtils.getLocalFileString("_db/details/knowledge.json");
				if (listJson != null) {
					Prodata(listJson);
				}
				// Fetches the list and saves it to the same cache path. A "{}" reply is not
				// parsed, which leaves any tabs already built from the cache in place.
				listJson = FileUtils
						.getAndSaveRemote("http://www.healthinfo.example/api/article/ArticleSubType.ashx?opr=2&idArticleColumn=2","_db/details/knowledge.json");
				if(!listJson.equals("{}")){
					Prodata(listJson);
				}

			}
		}).start();
	}

	/**
	 * Runs on the list thread. Index i of both lists holds the i-th entry's cSubTypeName as the
	 * tab title and its idArticleSubType as the page's category id. If the JSON or any entry fails
	 * to parse, nothing is posted and the current tabs stay.
	 */
	private void Prodata(String listJson) {
		Message msg = new Message();
		JSONObject json;
		JSONObject json2;
		try {
			json = new JSONObject(listJson);
			JSONArray jArray = json.getJSONArray("content");
			titlelist = new ArrayList<String>();
			urllist = new ArrayList<String>();
			for (int i = 0; i < jArray.length(); i++) {
				json2 = (JSONObject) jArray.opt(i);
				titlelist.add(json2.getString("cSubTypeName"));
				urllist.add(json2.getString("idArticleSubType"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 交给界面线程换上新列表
		msg.obj = new String[][] { titlelist.toArray(new String[titlelist.size()]), urllist.toArray(new String[urllist.size()]) };
		msg.what = loaddata;
		handler.sendMessage(msg);
	}

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there. initViewpager can
	 * run twice, once for the cached list and once for the remote list, and builds a fresh adapter
	 * each time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loaddata:
				titles = ((String[][]) msg.obj)[0];
				urls = ((String[][]) msg.obj)[1];
				initViewpager();
				break;
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once when the listener is built; with offset 10 and bmpW 40, one is 60 and two
		 * is 120.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			// Clears every tab, then selects the new one, so only the current page's tab stays
			// highlighted.
			for (int i = 0; i < titles.length; i++) {
				hListView.getChildAt(i).setSelected(false);
				hListView.getChildAt(i).setFocusable(false);
			}
			hListView.getChildAt(arg0).setSelected(true);
			// Measured from the previous page held in currIndex, so currIndex is updated only
			// afterwards. For example, with one at 60, moving from page 1 to page 3 runs from 60
			// to 180.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);

		}

	}

	private void initViewpager() {
		backlay = (LinearLayout) findViewById(R.id.blank_back);
		backlay.setOnClickListener(new BackclickListener());
		mViewPager = (MyTabViewPager) findViewById(R.id.pager);
		adapter = new AwesomePagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Keeps up to five pages on each side alive, so their WebViews are not rebuilt and
		// reloaded on swipes back.
		mViewPager.setOffscreenPageLimit(5);
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		hListViewAdapter = new HorizontalListViewAdapter(this, getApplicationContext(), titles);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mViewPager.setCurrentItem(position, true);
			}
		});
	}

	private class AwesomePagerAdapter extends PagerAdapter {
		PluginManager manager = new PluginManager();
		WebView  tv;
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the WebView itself as the page key, so identity decides the
			// match.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {

			((MyTabViewPager) container).removeView((WebView) view);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			String sdcardHead = "file://" + Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
			tv = new WebView(KnowledgeActivity.this);
			// Ids start at 502, so page 0 gets 502 and page 3 gets 505; setweblistener finds page
			// 0 by this id.
			tv.setId(position + 502);
			tv.loadUrl(sdcardHead+"/article/list.html?idCol=2&idSub="+urls[position]);
			((MyTabViewPager) container).addView(tv, 0);
			manager.AddWebSettings(KnowledgeActivity.this, tv, mHandler, "NativePlugin");
			// Only the first page shows the loading indicator
			if(tv.getId() == 502){
				progressBar_circle1.setVisibility(View.VISIBLE);
				setweblistener(502);
			}
			return tv;
		}
		
		/**
		 * The id lookup searches the activity's view tree, which works because the page was
		 * already added to the pager. It then replaces that page's WebViewClient so the overlay
		 * hides once loading finishes.
		 */
		private void setweblistener(int id) {
			WebView webView = (WebView)findViewById(id);
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					progressBar_circle1.setVisibility(View.INVISIBLE);
					super.onPageFinished(view, url);
				}
				
			});
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	private class BackclickListener implements View.OnClickListener {
		public BackclickListener() {
		}

		@Override
		public void onClick(View v) {
			finish();
		}
	}
	 @Override  
	  public boolean onKeyDown(int keyCode, KeyEvent event){  
		return super.onKeyDown(keyCode, event);
	  }  
}

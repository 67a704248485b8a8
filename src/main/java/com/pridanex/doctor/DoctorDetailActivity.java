/*
 * Shows a doctor's detail page from the app folder on external storage in a WebView, titling the
 * screen with the "title" entry that Utils.spliturl parses from the page url. init registers the
 * plugin bridge with mHandler and loads the page only when its canonical path stays inside the
 * folder. The back area finishes the activity.
 */
package com.pridanex.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ScreamAdapter;
import com.pridanex.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class DoctorDetailActivity extends Activity {
	private WebView webview;
	private TextView tView;
	Intent intent;
	Context cxt;
	String url;
	String extras;
	String title;
	private boolean isload = false;
	private String sdcardHead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.doctordetail);
		init();
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);
	}

	/**
	 * 初始化组件,找到组件,设置响应函数,加载数据等等. 
	 */
	private void init() {
		sdcardHead = "file://"
				+ Environment.getExternalStorageDirectory().toString()
				+ "/Pridanex/app";
		intent = getIntent();
		url = intent.getStringExtra("url");
		
		Map<String, String> map = Utils.spliturl(url);
		extras = intent.getStringExtra("extras");
		//取得appview
		webview = (WebView) findViewById(R.id.blank_webview);
		tView = (TextView) findViewById(R.id.blank_title);
		// Uses the title parsed from the page url, not a separate intent extra.
		tView.setText(map.get("title"));
		PluginManager pManager = new PluginManager();
		pManager.AddWebSettings(this, webview, mHandler,"NativePlugin");
		myloadUrl(webview, isload, url);//将url加入到webView中需要加载的文件
		LinearLayout backl = (LinearLayout) findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
		
	}
	private class MyclickListener implements View.OnClickListener {

		public void onClick(View v) {
			finish();
			}
		}
	
	private void myloadUrl(WebView webView,boolean isload,String url)
	{
		//加载页面
		if (!isload && isInAppFolder(url)) {
			webView.loadUrl(sdcardHead+url);
		}
	}
	
	/**
	 * True only for pages resolving inside the app folder.
	 */
	private boolean isInAppFolder(String url) {
		String path = Uri.parse(sdcardHead + url).getPath();
		// A URI without a path is rejected rather than loaded.
		if (path == null) {
			return false;
		}
		try {
			String base = new File(Uri.parse(sdcardHead).getPath()).getCanonicalPath();
			// Slashes replace backslashes before getCanonicalPath collapses "." and ".." segments.
			String target = new File(path.replace('\\', '/')).getCanonicalPath();
			// Matches the folder itself or anything beneath it. The separator keeps a sibling
			// folder with a longer name from passing.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}
	
	/**
	 * 响应Handler
	 */
	private Handler mHandler = new ActivityHandlder(this);

	
}

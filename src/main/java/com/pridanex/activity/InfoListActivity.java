/*
 * Shows a list page from the app's bundle on external storage in a WebView, with a header titled
 * from the page's own url. init reads the "url" extra and sets the header text from the "title"
 * entry that Utils.splitParameter returns for it. It registers the WebView with PluginManager
 * under "NativePlugin" with an ActivityHandlder, then loads the file URL. The back bar finishes
 * the activity.
 */
package com.pridanex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.pridanex.utils.FileUtils;
import com.pridanex.utils.ScreamAdapter;
import com.pridanex.utils.Utils;

import java.util.Map;

public class InfoListActivity extends Activity {
	private WebView webview;
	private String sdcardHead;
	private boolean isload = false;
	String url;
	String extras;
	String title;
	Context cxt;
	Intent intent;
	private TextView tView;
	private Handler mHandler = new ActivityHandlder(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.infolist);
		init();
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);
	}

	private void init() {
		sdcardHead =
				"file://" + Environment.getExternalStorageDirectory()
						.toString() + "/Pridanex/app";
		intent = getIntent();
		url = intent.getStringExtra("url");
		extras = intent.getStringExtra("extras");
		webview = (WebView) findViewById(R.id.blank_webview);
		tView = (TextView)findViewById(R.id.blank_title);
		// The header title comes from the parameter map of the incoming url, so map.get yields
		// null when that map has no "title" entry.
		Map<String,String> map = Utils.splitParameter(url);
		tView.setText(map.get("title"));
		PluginManager pManager = new PluginManager();
		pManager.AddWebSettings(this, webview, mHandler, "NativePlugin");		
		myloadUrl(webview, isload, url);
		LinearLayout backl = (LinearLayout)findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
	}
	
	private void myloadUrl(WebView webView, boolean isload, String url){
		// Prints the full file URL before the folder check, so paths that are then rejected are
		// printed too.
		System.out.println(sdcardHead + url);
			// Only paths accepted by FileUtils.isInAppFolder are loaded, and any other path leaves
			// the WebView blank.
			if(!isload && FileUtils.isInAppFolder(url)){
				webView.loadUrl(sdcardHead + url);
		}
	}
	private class MyclickListener implements View.OnClickListener{
		public MyclickListener(){
			
		}
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}

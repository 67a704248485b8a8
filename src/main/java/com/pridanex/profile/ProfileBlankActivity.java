/*
 * Shows a local HTML profile page in a WebView with a back button and a save button. init reads
 * the url extra, registers PluginManager web settings under "NativePlugin", and loads the page
 * from the external Pridanex/app folder when FileUtils accepts the path. Save calls the page's
 * onProfileSave with an empty object, and back finishes without setting a result.
 */
package com.pridanex.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.data.Datas;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.FileUtils;
import com.pridanex.utils.ScreamAdapter;

public class ProfileBlankActivity extends Activity {
	private boolean isload=false;
	private WebView webview;
	String title, url, extras;
	Context cxt;
	Intent intent;
	private LinearLayout btnProfileSave;
	private Handler mHandler;
	private String sdcardHead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		this.setContentView(R.layout.profileblank);
		init();
		ScreamAdapter  screamAdapter= new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);
	}

	private void init() {
		sdcardHead = "file://"+Environment.getExternalStorageDirectory().toString()+"/Pridanex/app";
		intent = getIntent();
		url = intent.getStringExtra("url");
		extras = intent.getStringExtra("extras");
		webview = (WebView)findViewById(R.id.blank_webview);
		PluginManager pManager=new PluginManager();
		mHandler = new ActivityHandlder(this,Datas.proresultcode);
		pManager.AddWebSettings(ProfileBlankActivity.this,webview, mHandler,"NativePlugin");
		myloadUrl(webview, isload, url);
		LinearLayout backl= (LinearLayout)this.findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
		btnProfileSave = (LinearLayout) this.findViewById(R.id.profile_save);
		// Passes true and an empty JSON object to onProfileSave, so whatever the save does runs
		// inside the page script.
		btnProfileSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("devlog","保存");
				new PluginManager().requireJavaScript(webview,true,"{}","onProfileSave");
			}
		});
	}
	private class MyclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.d("devlog","后退");
			finish();
		}
	}
	/**
	 * Prints the full path, then loads it only when isload is false and FileUtils.isInAppFolder
	 * accepts the url; otherwise the WebView keeps no content.
	 */
	private void myloadUrl(WebView webView,boolean isload,String url){
		System.out.println(sdcardHead+url);
		if(!isload && FileUtils.isInAppFolder(url)){
			System.out.println("进入");
			webView.loadUrl(sdcardHead+url);
		}
	}
}

/*
 * Shows the login page from the app bundle in a WebView and links to registration. init builds an
 * ActivityHandlder with Datas.ResultCode.LOGIN and registers the WebView with PluginManager under
 * "NativePlugin". It then loads the fixed /mine/login.html bundle path. The register label opens
 * RegisterActivity with the registration page's bundle path, and the back bar finishes the
 * activity.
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
import com.pridanex.data.Datas;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ScreamAdapter;

public class LoginActivity extends Activity {
	private WebView webview;
	private String sdcardHead;
	private boolean isload = false;
	String url;
	private Handler mHandler;
	Context cxt;
	Intent intent;
	private TextView tx_regist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.login_header, R.id.log_web_lay);
		cxt = this;
		init();
	}

	private void init() {
		sdcardHead =
				"file://" + Environment.getExternalStorageDirectory()
						.toString() + "/Pridanex/app";
		intent = getIntent();
		url = intent.getStringExtra("url");
		webview = (WebView) findViewById(R.id.login_webview);
		tx_regist = (TextView)findViewById(R.id.login_registe);
		PluginManager pManager = new PluginManager();
		// Created here rather than as a field so it carries the LOGIN result code; it has to exist
		// before AddWebSettings receives it on the next lines.
		mHandler = new ActivityHandlder(this,Datas.ResultCode.LOGIN);
		pManager.AddWebSettings(this, webview, mHandler, "NativePlugin");		
		myloadUrl(webview, isload, "/mine/login.html");
    	tx_regist.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				// Passes the registration page as a bundle-relative path, under the same "url" key
				// these screens read from their intents.
				intent.putExtra("url", "/mine/register.html");
				startActivity(intent);
			}
    	});
		LinearLayout backl = (LinearLayout)findViewById(R.id.login_back);
		backl.setOnClickListener(new MyclickListener());
	}
	
	
	private void myloadUrl(WebView webView, boolean isload, String url){
			// No FileUtils.isInAppFolder check is made here because the only path passed in is the
			// fixed login page.
			if(!isload){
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

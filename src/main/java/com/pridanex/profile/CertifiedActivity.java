/*
 * Shows a locally stored web page for completing profile data in a WebView wired to native code
 * through PluginManager under the name NativePlugin. A back button finishes the activity, and a
 * save button calls the page's onProfileSave function with an empty JSON object.
 */
package com.pridanex.profile;

import android.annotation.SuppressLint;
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
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.FileUtils;
import com.pridanex.utils.ScreamAdapter;

/** 
 * 
 * CertifiedActivity
 * 功能描述:完善资料
 */
public class CertifiedActivity extends Activity {
	private WebView webview;
	private boolean isload = false;
	private Handler  mHandler = new ActivityHandlder(this);
	Context cxt;
	String title, url, extras;
	private String sdcardHead;
	Intent intent;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.cxt = this;
		setContentView(R.layout.certified);
		this.init();
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay,
				R.id.blank_web_lay);

	}

	private void init() {
		sdcardHead = ("file://" + Environment.getExternalStorageDirectory().toString()
			+ "/Pridanex/app") ;
		intent = getIntent();
		url = intent.getStringExtra("url");
		extras = intent.getStringExtra("extras");
		webview = (WebView) findViewById(R.id.blank_webview);	
		PluginManager pManager = new PluginManager();				
		// Called before myloadUrl, so whatever it sets on the WebView is in place before the first
		// load.
		pManager.AddWebSettings(this, webview,mHandler,"NativePlugin");	
		myloadUrl(webview, isload, url);		
		LinearLayout backl = (LinearLayout) findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
		LinearLayout save = (LinearLayout) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener(){
            
			@Override
			public void onClick(View v){
			    PluginManager pManager = new PluginManager();
			    pManager.requireJavaScript(webview,true,"{}","onProfileSave");
            }
		});
	}

	private void myloadUrl(WebView webView, boolean isload, String url) {
		
		System.out.println(sdcardHead + url);
		if (!isload && FileUtils.isInAppFolder(url)) {
			System.out.println("进入");
			webView.loadUrl(sdcardHead + url);
		}
	}

    
    /**
     * Finishes this activity without setting a result.
     */
    private class MyclickListener implements View.OnClickListener {
        public MyclickListener() {
        }

        @Override
        public void onClick(View v) {
            Log.d("appdebug", "后退");
            CertifiedActivity.this.finish();
        }
    }
}

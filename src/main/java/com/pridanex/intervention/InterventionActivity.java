/*
 * Shows one fixed local HTML page from the app folder on external storage in a WebView, with
 * PluginManager attaching the "NativePlugin" bridge and this activity's handler before the page
 * loads. Tapping the back bar closes the screen.
 */
package com.pridanex.intervention;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ScreamAdapter;

public class InterventionActivity extends Activity {

	private WebView webview;
	Context cxt;
	String extras;
	String url;
	String title;
	Intent intent;
	private String sdcardHead;
	/**
	 * Handed to PluginManager together with the WebView when the plugin settings are added.
	 */
	private Handler mHandler = new ActivityHandlder(this);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt=this;
		setContentView(R.layout.intervention);		
		
		// Must run after setContentView, because init looks up views in that layout and
		// findViewById would return null before it.
		init();
		
		ScreamAdapter screamAdapter=new ScreamAdapter();
		screamAdapter.AdapteScreen(this,R.id.blank_header_lay,R.id.blank_web_lay);
	}
	
	private void init() {
		// The page URL is this prefix plus "/home/jieru.html".
		sdcardHead = "file://"+ Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
		intent=getIntent();		
		url = intent.getStringExtra("url");	
		webview= (WebView)findViewById(R.id.blank_webview);
		PluginManager pManager=new PluginManager();
		// Settings are added before loadUrl so they are in place when the page starts loading.
		pManager.AddWebSettings(this, webview,mHandler,"NativePlugin");
		webview.loadUrl(sdcardHead+"/home/jieru.html");	
		
		LinearLayout backl=(LinearLayout)findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
	}


	private class MyclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
				// Finishing returns to whichever activity started this one.
				InterventionActivity.this.finish();
		
		}
		
	}
}

package com.pridanex.shop;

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

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ScreamAdapter;

import java.io.File;
import java.io.IOException;

public class FactoryActivity extends Activity{
	
	Context cxt;String title;Intent intent;
	String url;String extras;
	private String sdcardHead;
	private WebView webview;
	/**
	 * Set at construction, so it already exists when init passes it to AddWebSettings.
	 */
	private Handler mHandler = new ActivityHandlder(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cxt = FactoryActivity.this;
		setContentView(R.layout.factorydetail);
		
		init();
    	ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(FactoryActivity.this, R.id.blank_header_lay ,R.id.blank_web_lay);
	}

	private void init() {   
		sdcardHead="file://"+Environment.getExternalStorageDirectory().toString()+"/Pridanex/app";
		intent =getIntent();
        webview=(WebView) findViewById(R.id.blank_webview);
        PluginManager pManager = new PluginManager();
        pManager.AddWebSettings(FactoryActivity.this, webview, mHandler,"NativePlugin");    
        // A missing extra reaches isInAppDir as null and returns false, so no page is loaded. The
        // accepted extra is loaded whole, query included.
        if (isInAppDir(intent.getStringExtra("url"))) {
            webview.loadUrl(sdcardHead + intent.getStringExtra("url"));
        }
        LinearLayout backl =(LinearLayout) findViewById(R.id.blank_back);
        backl.setOnClickListener(new MyclickListener());		
	}


    private class MyclickListener implements View.OnClickListener {
    	
    	public MyclickListener(){};
    	
    	public void onClick(View v) {
    		FactoryActivity.this.finish();
    	}
    	
    } 

    /**
     * Example: "/f.html#top" becomes "/f.html" after the split, then <storage>/Pridanex/app/f.html
     * once made canonical. That lies under the base folder plus separator, so it is accepted. Any
     * IOException counts as a rejection.
     */
    private boolean isInAppDir(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.decode(url.split("[?#]", 2)[0]).replace('\\', '/');
        try {
            String base = new File(Environment.getExternalStorageDirectory(), "Pridanex/app").getCanonicalPath();
            String target = new File(Environment.getExternalStorageDirectory().toString() + "/Pridanex/app" + path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}

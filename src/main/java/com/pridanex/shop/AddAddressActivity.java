/*
 * Shows a page from the app folder on external storage in a WebView that PluginManager links to
 * native code under the name "NativePlugin". onCreate sets the layout, runs init, and then has
 * ScreamAdapter fit the header and web areas. init reads the "url" extra and hands it to
 * myloadUrl, which loads it only when isInAppDir accepts its path. The back bar only finishes the
 * activity.
 */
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
import com.pridanex.data.Datas;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ScreamAdapter;

import java.io.File;
import java.io.IOException;

public class AddAddressActivity extends Activity{
	
	Context cxt;String title;Intent intent;String url;String extras;
	private String sdcardHead;
	private WebView webview;
	private boolean isload=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cxt = AddAddressActivity.this;
		setContentView(R.layout.addaddress);
		
		init();
    	ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(AddAddressActivity.this, R.id.blank_header_lay ,R.id.blank_web_lay);
	}

	private void init() {
    	sdcardHead="file://"+Environment.getExternalStorageDirectory().toString()+"/Pridanex/app";
    	
    	intent =getIntent();	
    	url = intent.getStringExtra("url");
    	extras = intent.getStringExtra("extras");
        webview=(WebView) findViewById(R.id.blank_webview);

        PluginManager pManager = new PluginManager();
        // mHandler can be used here even though it is declared lower down, because field
        // initializers run when the activity is constructed, before onCreate.
        pManager.AddWebSettings(AddAddressActivity.this, webview, mHandler,"NativePlugin"); 
        myloadUrl(webview,isload,url);
         
        LinearLayout backl =(LinearLayout) findViewById(R.id.blank_back);
        backl.setOnClickListener(new MyclickListener());	
		
	}


    private class MyclickListener implements View.OnClickListener {
    	
    	public MyclickListener(){};
    	
    	public void onClick(View v) {
    		
        	AddAddressActivity.this.finish();
    	}
    	
    } 

    /**
     * Nothing loads if the isload argument is true or the path check fails, and the WebView then
     * stays empty. The loaded text is the whole url, query included, not the path that was
     * checked.
     */
    private void  myloadUrl(WebView webView, boolean isload,String url){
        System.out.println(sdcardHead+url);
        if(!isload && isInAppDir(url)){ 
        System.out.println("进入");
       webView.loadUrl(sdcardHead+url);          	
        }
     }

    /**
     * Rebuilds the file path under the app folder and accepts it only if its canonical form lies
     * strictly inside that folder. A null url or an IOException from getCanonicalPath gives false.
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
    
    /**
     * The handler is built from this activity and Datas.addaddress, the same constant that
     * ChoiceAddressActivity matches as a result code.
     */
    private Handler mHandler = new ActivityHandlder(AddAddressActivity.this,Datas.addaddress);
}

package com.pridanex.intervention;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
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

public class InterventionBlankActivity extends Activity {

	private WebView webview;
	private TextView tvView;
	Context cxt;
	String extras;
	String url;
	String title;
	Intent intent;
	private String sdcardHead;
	private Handler mHandler = new ActivityHandlder(this);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt=this;
		setContentView(R.layout.intervention);		
		
		init();
		
		ScreamAdapter screamAdapter=new ScreamAdapter();
		screamAdapter.AdapteScreen(this,R.id.blank_header_lay,R.id.blank_web_lay);
	}
	
	private void init() {
		sdcardHead = "file://"+ Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
		intent=getIntent();		
		url = intent.getStringExtra("url");	
		
		Log.d("simon", "lianjie=="+url);
		// The "title" entry of the map returned for the extra becomes the header text.
		Map<String, String> map = Utils.spliturl(url);
		tvView=(TextView) findViewById(R.id.blank_title);
		tvView.setText(map.get("title"));
		PluginManager pManager=new PluginManager();
		webview= (WebView)findViewById(R.id.blank_webview);
		pManager.AddWebSettings(this, webview,mHandler,"NativePlugin");
		// The extra is appended as is, so it needs a leading slash: "/home/a.html" gives
		// ".../Pridanex/app/home/a.html", while "home/a.html" gives ".../Pridanex/apphome/a.html",
		// which the check rejects.
		String pageUrl = sdcardHead+url;
		if (isInsideAppFolder(pageUrl)) {
			webview.loadUrl(pageUrl);
		}
		
		LinearLayout backl=(LinearLayout)findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
	}

	/**
	 * Returns true only when the canonical form of the URL's path lies strictly below the app
	 * folder. Canonicalizing resolves ".." and symlinks, so ".../app/../x.html" becomes
	 * ".../Pridanex/x.html" and fails. Appending the separator rejects the folder itself and
	 * siblings such as ".../Pridanex/app_db/x". The query part is not in the path, so "?title=..."
	 * does not affect the result.
	 */
	private boolean isInsideAppFolder(String fileUrl) {
		String path = Uri.parse(fileUrl).getPath();
		// A URL with no path part is rejected.
		if (path == null) {
			return false;
		}
		try {
			String base = new File(Environment.getExternalStorageDirectory(), "Pridanex/app").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}


	private class MyclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d("simon", "后退");
			InterventionBlankActivity.this.finish();
		
		}
		
	}
}

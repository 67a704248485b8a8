/*
 * Shows a page from the app's folder in a WebView under the fixed title "服务条款" (terms of service),
 * with a back bar that closes the screen. The page is named by the Intent's "url" extra and loads
 * only if its resolved path stays inside the app folder. onCreate sets the layout, runs init and
 * then adapts the header and web areas to the screen.
 */
package com.pridanex.activity;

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

import java.io.File;
import java.io.IOException;

public class CreditActivity extends Activity {
	private boolean isload = false;
	Context cxt;

	private String sdcardHead;
	private WebView webview;
	String url;
	String title;
	String extras;
	Intent intent;
	private TextView tView;
	/**
	 * Unlike the other screens, the handler is created inside init, so it exists only once
	 * onCreate has run. It must be set before AddWebSettings receives it.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.credit);
		init();
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay,
				R.id.blank_web_lay);
	}

	private void init() {
		sdcardHead = "file://"
				+ Environment.getExternalStorageDirectory().toString()
				+ "/Pridanex/app";
		intent = getIntent();
		url = intent.getStringExtra("url");
		webview = (WebView) findViewById(R.id.blank_webview);
		tView = (TextView) findViewById(R.id.blank_title);
		// The title stays the same whatever extras the Intent carries.
		tView.setText("服务条款");
		PluginManager pManager = new PluginManager();
		mHandler = new ActivityHandlder(this);
		pManager.AddWebSettings(this, webview, mHandler, "NativePlugin");
		myloadUrl(webview, isload, url);
		LinearLayout backl = (LinearLayout) findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
	}

	private void myloadUrl(WebView webView, boolean isload, String url) {
		// isload starts false and is not changed in this class, so only the folder check decides
		// whether anything loads.
		if (!isload && isInsideBase(url)) {
			webView.loadUrl(sdcardHead + url);
		}

	}

	private boolean isInsideBase(String url) {
		String basePath = Uri.parse(sdcardHead).getPath();
		String path = Uri.parse(sdcardHead + url).getPath();
		if (basePath == null || path == null) {
			return false;
		}
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = new File(path.replace('\\', '/')).getCanonicalPath();
			// "/terms.html" resolves under the base and loads. "/a/../../b.html" resolves above it
			// and is refused. A null "url" extra becomes ".../appnull" and fails, so nothing
			// loads.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, and the view stays blank.
			return false;
		}
	}

	private class MyclickListener implements View.OnClickListener {

		public MyclickListener() {

		}

		@Override
		public void onClick(View v) {
			finish();

		}

	}
}

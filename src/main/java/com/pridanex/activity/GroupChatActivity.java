/*
 * Builds the native group chat screen, which has no web view. The back bar closes the screen, and
 * the plus button only shows a short toast. onCreate sets the layout, wires both listeners in
 * init, then adapts the header and body areas to the screen.
 */
package com.pridanex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pridanex.main.R;
import com.pridanex.utils.ScreamAdapter;

/**
 * 聊天 右上角 群聊
 * 
 * 
 */
public class GroupChatActivity extends Activity {

	Context cxt;
	Intent intent;
	String url;
	String title;
	String extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.groupchat);
		init();
		ScreamAdapter screamAdapter = new ScreamAdapter();
		// Gets this screen's own header and body ids, and runs after setContentView so those views
		// exist.
		screamAdapter.AdapteScreen(this, R.id.groupchat_header_lay,
				R.id.groupchat_web_lay);
	}

	private void init() {

		LinearLayout backl = (LinearLayout) findViewById(R.id.groupchat_back);
		backl.setOnClickListener(new MyclickListener());

		LinearLayout jia = (LinearLayout) findViewById(R.id.groupchat_jia);
		jia.setOnClickListener(new JiaclickListener());

	}

	private class JiaclickListener implements View.OnClickListener {

		public JiaclickListener() {

		}

		@Override
		public void onClick(View v) {
			// Only a short toast appears; nothing else happens when the plus button is tapped.
			Toast.makeText(GroupChatActivity.this, "群聊天加号", Toast.LENGTH_SHORT).show();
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

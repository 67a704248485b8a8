/*
 * Activity used as a message box: it shows the string from the "msg" extra and finishes when OK is
 * tapped. A missing extra leaves the text empty.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridanex.main.R;

/**
 * 提示框：显示 extra "msg"，点确定关闭
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

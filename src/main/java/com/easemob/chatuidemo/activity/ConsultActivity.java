/*
 * One-to-one chat screen. onCreate normalises the "userId" extra so it starts with USER_PREFIX and
 * uses that as the conversation key. On every resume and every send, the list is rebuilt from the
 * conversation's stored messages, with system repeats removed, and those messages are marked read.
 * Sending is called directly from the click handler, and a failure only shows a toast.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.EMMessageUtils;
import com.pridanex.chat.CHAT_CONSTANTS;
import com.pridanex.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户(医生)的聊天：extra "userId" 是对方的 id，带或不带 "yrr"
 */
public class ConsultActivity extends Activity implements CHAT_CONSTANTS {
	private String toChatUsername;
	private ArrayAdapter<String> adapter;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		String userId = getIntent().getStringExtra("userId");
		// With prefix P, "42" becomes "P42" while "P42" stays as is, so both forms reach the same
		// conversation; the extra is required.
		toChatUsername = userId.startsWith(USER_PREFIX) ? userId : USER_PREFIX + userId;
		((TextView) findViewById(R.id.consult_title)).setText(toChatUsername);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.consult_list)).setAdapter(adapter);
		editText = (EditText) findViewById(R.id.consult_edit);
		Button send = (Button) findViewById(R.id.consult_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				try {
					EMChatManager.getInstance().sendMessage(toChatUsername, text);
					// The input is cleared only when the send does not throw, so text from a
					// failed send stays in the box for another try.
					editText.setText("");
				} catch (Exception e) {
					Toast.makeText(ConsultActivity.this, "发送失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// The refresh runs after both outcomes, so the list shows whatever the
				// conversation now holds.
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/** 显示会话的消息，并标为已读 */
	private void refresh() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		List<EMMessage> messages = EMMessageUtils.removeSystemRepeat(conversation.getAllMessages());
		conversation.markAllMessagesAsRead();
		String me = EMChatManager.getInstance().getCurrentUser();
		adapter.clear();
		for (EMMessage message : messages) {
			// Messages from the current user are labelled "我"; others show the sender's name
			// before the body.
			String from = message.getFrom().equals(me) ? "我" : message.getFrom();
			adapter.add(from + "：" + message.getBody());
		}
	}
}

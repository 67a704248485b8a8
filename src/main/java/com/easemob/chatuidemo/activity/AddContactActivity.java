/*
 * Screen for finding a user by id and sending a friend request. The search button passes the typed
 * text to a background thread, which asks the server with the logged-in customer id and token. The
 * results are handed to the list on the UI thread. addContact refuses the user's own name;
 * otherwise it sends the request on a worker thread while a progress dialog covers the screen.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.adapter.AddContactAdapter;
import com.easemob.chatuidemo.domain.User;
import com.pridanex.chat.CHAT_CONSTANTS;
import com.pridanex.chat.ContactUtils;
import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;
import com.pridanex.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加好友：按 id 查找用户，列出后可发送好友请求
 */
public class AddContactActivity extends Activity implements CHAT_CONSTANTS {
	private EditText editText;
	private ListView listView;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		editText = (EditText) findViewById(R.id.add_contact_edit);
		listView = (ListView) findViewById(R.id.add_contact_list);
		findViewById(R.id.add_contact_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every occurrence of USER_PREFIX is removed, not only a leading one, so the id
				// can be typed with or without it; with prefix P, "P42" and "42" both search for
				// "42".
				searchContact(editText.getText().toString().trim().replace(USER_PREFIX, ""));
			}
		});
	}

	private void searchContact(final String id) {
		// The text was trimmed before this check, so a blank entry starts no request.
		if (id.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("iCustomerId", Login.getInstance().getiCustomerId() + "");
				params.put("token", Login.getInstance().getcToken());
				params.put("iFriendId", id);
				final List<User> users = new ContactUtils().searchContact(REQUEST_FIREND_INFO_BY_ID, params);
				runOnUiThread(new Runnable() {
					public void run() {
						// An empty result still installs a new adapter, so the previous search's
						// rows are cleared as well as the toast being shown.
						if (users.isEmpty()) {
							Toast.makeText(AddContactActivity.this, "没有找到该用户", Toast.LENGTH_SHORT).show();
						}
						listView.setAdapter(new AddContactAdapter(AddContactActivity.this, users));
					}
				});
			}
		}).start();
	}

	/**
	 * 向用户发送好友请求
	 */
	public void addContact(final String username) {
		// Comparing against the logged-in name stops a request to oneself; the refusal is shown
		// through the AlertDialog screen via its "msg" extra.
		if (username.equals(DemoApplication.getInstance().getUserName())) {
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.Is_sending_a_request));
		// The dialog cannot be dismissed by touching outside it, so it stays up until the worker
		// posts success or failure.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Both outcomes post back to the UI thread, where the dialog is dismissed and
					// a toast shows success or the exception's message.
					EMContactManager.getInstance().addContact(username, getString(R.string.Add_a_friend));
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), getString(R.string.send_successful), Toast.LENGTH_SHORT).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), getString(R.string.Request_add_buddy_failure) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}

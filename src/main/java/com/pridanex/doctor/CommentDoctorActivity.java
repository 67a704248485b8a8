/*
 * Shows a page from the app folder on external storage in a WebView and lets a logged-in user post
 * a comment about a doctor. init wires the comment box, the popup editor, the send and back
 * buttons, and the plugin bridge, then loads the page only if its resolved path stays inside that
 * folder. A watcher copies popup text into textPopup. Sending posts it on a background thread, and
 * oHandler turns the result into a toast. A user who is not logged in is sent to the login screen
 * instead.
 */
package com.pridanex.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pridanex.activity.LoginActivity;
import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.data.Login;
import com.pridanex.main.R;
import com.pridanex.overwrite.DoctorCommentWindow;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ScreamAdapter;
import com.pridanex.utils.SendPost;
import com.pridanex.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDoctorActivity extends Activity {
	private RelativeLayout mLayout;
	private WebView webview;
	
	private Button btn_send;
	Intent intent;
	Context cxt;
	private EditText eText;
	String url;
	String extras;
	String title;
	private boolean isload = false;
	private String sdcardHead;
	/**
	 * Text typed in the popup editor. Only the editpopup watcher writes it, and every send click
	 * clears it.
	 */
	String textPopup = "";
	/**
	 * Watcher type tags: a watcher built with edit never touches textPopup, while one built with
	 * editpopup copies every change into it.
	 */
	private final int  edit = 1;
	private final int  editpopup = 2;
	
	private DoctorCommentWindow menuWindow; //自定义的弹出框类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.doctor_comment);
		init();
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);
	}

	
	
	

	/**
	 * 初始化组件,找到组件,设置响应函数,加载数据等等. 
	 */
	private void init() {
		
	/**
	 * 其他组件
	 */
	mLayout = (RelativeLayout) findViewById(R.id.commant_main);
	//获取留言按钮并设置点击事件监听器
	btn_send = (Button) findViewById(R.id.commant_send);
	btn_send.setOnClickListener(sendClick);
	eText = (EditText) findViewById(R.id.edit);
	eText.addTextChangedListener(new mTextWatcher(edit));
	eText.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			//显示弹出窗口
			showPopupWindow();
		}
	});
	// File URL of the app folder. Page urls from the intent are appended as-is, so url
	// "/doctor/a.html" loads that base followed by "/doctor/a.html".
	sdcardHead = "file://"
			+ Environment.getExternalStorageDirectory().toString()
			+ "/Pridanex/app";
	intent = getIntent();
	url = intent.getStringExtra("url");
	
	//取得appview
	webview = (WebView) findViewById(R.id.blank_webview);
	
	
	PluginManager pManager = new PluginManager();
	// mHandler is set by a field initializer, so it already exists when onCreate reaches init.
	pManager.AddWebSettings(this, webview, mHandler,"NativePlugin");//注册webview的JS方法
	
	myloadUrl(webview, isload, url);//将url加入到webView中需要加载的文件
	LinearLayout backl = (LinearLayout) findViewById(R.id.blank_back);
	backl.setOnClickListener(new MyclickListener());
	
	/**
	 * 对整个布局设置键盘监听器,不处理按键事件
	 */
	mLayout.setOnKeyListener(new View.OnKeyListener() {
		
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			return false;
		}
	});
	
	}
	private class MyclickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (menuWindow != null) { //窗口存在，且处于显示状态
				if (menuWindow.isShowing()) {
					menuWindow.dismiss();
					}
				}
			finish();
			}
		}
	
	private void myloadUrl(WebView webView,boolean isload,String url)
	{
		//加载页面
		System.out.println(sdcardHead+url);
		// isload is false as passed from init, so the folder check alone decides. A url that
		// escapes the folder leaves the WebView blank.
		if (!isload && isInAppFolder(url)) {
			webView.loadUrl(sdcardHead+url);
			
		}
	}
	
	/**
	 * True only when the page resolves inside the app folder.
	 */
	private boolean isInAppFolder(String url) {
		String path = Uri.parse(sdcardHead + url).getPath();
		// A URI with no path cannot be checked, so it is rejected.
		if (path == null) {
			return false;
		}
		try {
			String base = new File(Uri.parse(sdcardHead).getPath()).getCanonicalPath();
			// Backslashes become slashes before canonicalising, so "..\" segments collapse like
			// "../". For url "/../x.html", the target resolves to the folder's parent and fails
			// the test below.
			String target = new File(path.replace('\\', '/')).getCanonicalPath();
			// The added separator stops a sibling folder whose name merely starts with "app" from
			// passing the prefix test.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			// If canonicalisation fails, the page is treated as outside the folder.
			return false;
		}
	}
	
	
	/**
	 * 自定义监听器实现类,实现响应函数
	 */
	private View.OnClickListener sendClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Clearing eText does not reset textPopup, because eText's watcher has type edit, so
			// the typed comment survives until the send below.
			if (menuWindow != null) {
				menuWindow.dismiss();//关闭编辑窗口
				eText.setText("");//设置文本内容为空
				eText.setHint(" 评论");//设置文本提示
			}
			// The popup's send button and the inline send button both post textPopup.
			switch (v.getId()) {
			case R.id.send:
				sendComment(textPopup);
				break;
			case R.id.commant_send:
				sendComment(textPopup);
				break;
			}
			// Runs after every click, including when sendComment only redirected to login, so a
			// retry needs the text typed again.
			textPopup = "";

		}

	};
	
	private final int msendnews = 107;
	private final int msendfaile = 108;
	/**
	 * 留言响应函数
	 * @param content 要发送的内容
	 */
	private void sendComment(String content){
		if(Login.getInstance().isLogin()){//已经登陆
			final Map<String, String> parameters = new HashMap<String, String>();
			// The doctor id comes from the iCustomerId entry that Utils.spliturl extracts from the
			// page url, not from the logged-in user.
			String url = intent.getStringExtra("url");
			
			Map<String, String> map = Utils.spliturl(url);
			
			parameters.put("token", Login.getInstance().getcToken());
			parameters.put("iCustomerId", String.valueOf(Login.getInstance().getiCustomerId()));
			parameters.put("cCommentPlace", "");
			parameters.put("cCommentContent", content);
			parameters.put("iDoctorId", map.get("iCustomerId"));
			
			//开启一个新线程提交用户评论信息
			new Thread(new Runnable() {
				// Blocking network call kept off the UI thread. Its outcome is reported only
				// through oHandler messages.
				public void run() {
					//提交评论信息，并获取回应结果
					String mString = SendPost.sendPost("http://api.example/api/customer/AddDoctorComment.aspx",parameters);
					try {
						//解析评论结果的json数据，获取评论信息
						JSONObject jsonObject = new JSONObject(mString);
						// A reply without a status key throws JSONException and is reported as a
						// failure. Any status other than "success" is also a failure.
						String status = (String) jsonObject.get("status");
						Message msg = new Message();
						
						if (status.equals("success")) {
							msg.what = msendnews;
							oHandler.sendMessage(msg);
							
						}else {
							msg.what = msendfaile;
							oHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						oHandler.sendEmptyMessage(msendfaile);
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			//未登陆时跳转到登录画面
			Intent intent = new Intent(cxt, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 得到自定义的评论窗口
	 */
	private void showPopupWindow() {

		//实例化评论窗口
		menuWindow = new DoctorCommentWindow(this, sendClick,new mTextWatcher(editpopup));
		// Anchored to the comment box's window and placed at the bottom centre.
		menuWindow.showAtLocation((View) this.findViewById(R.id.edit),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置评论窗显示的位置
		
	}
	
	/**
	 * 界面刷新Handler
	 */
	
	@SuppressLint("HandlerLeak")
	Handler oHandler = new Handler() {
		
		// oHandler was created with the activity on its main thread, so the toasts for the
		// background post's messages are shown there.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				
				case msendnews:
					Toast.makeText(CommentDoctorActivity.this, "评论已提交", Toast.LENGTH_LONG).show();
					break;
				case msendfaile:
					Toast.makeText(CommentDoctorActivity.this, "评论失败,请重试", Toast.LENGTH_LONG).show();
					break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * 监听文本框
	 */
	class mTextWatcher implements TextWatcher{
		/**
		 * Last text seen by onTextChanged, read by afterTextChanged for the length check.
		 */
		private CharSequence temp;
		int type;
		public mTextWatcher(int type) {
			this.type = type;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			if (type != edit){
				textPopup = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Warns once the text passes 250 characters but does not truncate it, so a longer
			// comment is still sent as typed.
			if (temp.length() > 250)
				Toast.makeText(CommentDoctorActivity.this, "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * 响应Handler
	 */
	private Handler mHandler = new ActivityHandlder(this);

	
	
}

/*
 * Shows one article in a WebView loaded from an app folder on external storage, and lets the user
 * favorite it, share it to QQ or WeChat, or post a comment. onCreate calls init, which reads the
 * "url" extra, takes idArt from it, sets up the WebView through PluginManager, and loads the page
 * only when it resolves inside that folder. Worker threads (the share thumbnail fetch and the
 * comment POST) report back to the UI thread through oHandler by message code. The same oHandler
 * also runs the delayed SystemUiHider hide that each WebView touch restarts.
 */
package com.pridanex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pridanex.data.Datas;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;
import com.pridanex.dialog.LoadingWeb;
import com.pridanex.img.ImageTools;
import com.pridanex.main.R;
import com.pridanex.overwrite.MyPopupWindow;
import com.pridanex.overwrite.SharePopupWindow;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.Collection;
import com.pridanex.utils.FavoriteUtils;
import com.pridanex.utils.ScreamAdapter;
import com.pridanex.utils.SendPost;
import com.pridanex.utils.ShareToQQ;
import com.pridanex.utils.Utils;
import com.pridanex.weixin.SystemUiHider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends Activity {

	SharePopupWindow sharePupop;
	MyPopupWindow menuWindow;
	private RadioButton radiobtn0;
	private RadioButton radiobtn1;
	private RadioButton radiobtn2;
	String extras;
	Context cxt;
	Intent intent;
	private WebView webview;
	private String sdcardHead;
	private static final int haoyou = 1;
	private static final int pengyouquan = 2;
	private IWXAPI wxApi;
	private static final int THUMB_SIZE = 150;
	private Bitmap chatbitmap;
	String text = "";
	String title;
	private RequestQueue VolleyQueue;
	String data = "";
	public static Tencent mTencent;
	String collection = "";
	private String imgurl = "";
	String url;
	private String idArt = "0";

	/**
	 * Handles the comment popup's send button. The draft comes from `text`, which mTextWatcher
	 * keeps in step; an empty draft only raises a toast, otherwise the popup closes before
	 * sendComment posts the draft.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.send:
				if ("".equals(text)) {
					Toast.makeText(NewsDetailsActivity.this, "请输入内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					menuWindow.dismiss();
					sendComment();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Dismisses the share popup before acting. Both QQ buttons use the same ShareToQQ call, with
	 * false for the qq button and true for the qqzone button; the two WeChat buttons go through
	 * shareToWeChat with their scene code.
	 */
	private View.OnClickListener shareOnClick = new View.OnClickListener() {
		ShareToQQ sQq = new ShareToQQ();

		@Override
		public void onClick(View v) {
			sharePupop.dismiss();
			switch (v.getId()) {
			case R.id.qq:
				sQq.sendtoQQ(NewsDetailsActivity.this, mTencent, false);
				break;

			case R.id.haoyou:
				shareToWeChat(haoyou);
				break;
			case R.id.pengyouquan:
				shareToWeChat(pengyouquan);
				break;
			case R.id.qqzone:
				sQq.sendtoQQ(NewsDetailsActivity.this, mTencent, true);
				break;

			default:
				break;
			}
		}

		// Runs on a worker thread because getBitMap loads the thumbnail. imgurl is built from
		// "cPic" in the collection JSON held by DemoApplication; if parsing fails, imgurl keeps
		// its previous value. The scene code (1 or 2) becomes msg.what, so oHandler calls
		// wechatShareWebpage on the UI thread with the freshly loaded chatbitmap.
		private void shareToWeChat(final int falg) {
			final ImageTools tools = new ImageTools();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String json = DemoApplication.getInstance()
							.getCollection();
					try {
						JSONObject jsobj = new JSONObject(json);
						imgurl = "http://www.portal.example/UploadImg/"
								+ jsobj.getString("cPic");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					chatbitmap = tools.getBitMap(NewsDetailsActivity.this,
							imgurl, THUMB_SIZE);
					Message msg = new Message();
					msg.what = falg;
					oHandler.sendMessage(msg);
				}
			}).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the inner listeners and callbacks can pass the activity as a Context.
		cxt = this;
		setContentView(R.layout.newsdetails);
		init();
		ScreamAdapter sa = new ScreamAdapter();
		sa.AdapteScreen(this, R.id.newsdetails_header_lay,
				R.id.newsdetails_web_lay);
		// Created after init(), but it is only read from callbacks that run once onCreate has
		// returned: page finished, onResume and button clicks.
		VolleyQueue = Volley.newRequestQueue(this);
		mSystemUiHider = new SystemUiHider(this);

	}

	/**
	 * 初始化方法
	 */
	private void init() {
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.newsdetails_web_lay);
		LoadingWeb lWeb = new LoadingWeb();
		final RelativeLayout progressBar_circle = lWeb.setRelativeLoading(this,
				layout);
		// Stays visible until onPageFinished hides it.
		progressBar_circle.setVisibility(View.VISIBLE);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		sdcardHead = "file://" + Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
		intent = getIntent();
		data = intent.getStringExtra("data");
		url = intent.getStringExtra("url");
		// If the parsed map has no "idArt" key, get returns null and replaces the "0" default.
		Map<?, ?> urlMap = Utils.spliturl(this.url);
		idArt = (String) urlMap.get("idArt");
		// 获取webview的链接
		webview = (WebView) findViewById(R.id.newsdetails_webview);
		// 创建插件管理类
		PluginManager pManager = new PluginManager();
		// 加载配置好的webview
		pManager.AddWebSettings(this, webview, mHandler, "NativePlugin");
		webview.setOnTouchListener(mDelayHideTouchListener);
		// 加入链接
		String page = intent.getStringExtra("url");
		// Nothing is loaded unless the path, after decoding and canonicalising, stays under the
		// app folder.
		if (isInsideAppFolder(page)) {
			webview.loadUrl(sdcardHead + page);
		}
		// 设置监听
		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				progressBar_circle.setVisibility(View.GONE);
				// The favorite state is only queried for a logged-in user.
				if(Login.getInstance().isLogin())
				{
					FavoriteUtils.isFavorite(cxt, VolleyQueue, radiobtn0, idArt);
					super.onPageFinished(view, url);
				}
				
			}
		});
		// 返回
		LinearLayout backl = (LinearLayout) findViewById(R.id.newsdetails_back);
		backl.setOnClickListener(new MyclickListener());
		// 设置收藏按钮
		radiobtn0 = (RadioButton) findViewById(R.id.newsdetails_button0);
		// 设置分享按钮
		radiobtn1 = (RadioButton) findViewById(R.id.newsdetails_button1);
		// 设置回复按钮
		radiobtn2 = (RadioButton) findViewById(R.id.newsdetails_button2);
		// The index selects the action in MyOnClickListener: 0 is favorite, 1 is share and 2 is
		// reply.
		radiobtn0.setOnClickListener(new MyOnClickListener(0));
		radiobtn1.setOnClickListener(new MyOnClickListener(1));
		radiobtn2.setOnClickListener(new MyOnClickListener(2));
	}

	protected void onResume() {
		// Runs on every return to the activity, for example after LoginActivity, so the favorite
		// button reflects the server state again.
		FavoriteUtils.isFavorite(this, VolleyQueue, radiobtn0, idArt);
		super.onResume();
	}

	/**
	 * Drops any query or fragment, percent-decodes the path, canonicalises it against the folder
	 * and requires the result to lie strictly below it. For example, "/article/a.html?x=1" is
	 * accepted, "/../x.html" resolves to the parent and is rejected, and "" gives the folder
	 * itself, which has no trailing separator and is rejected. A null page or an IOException also
	 * returns false.
	 */
	private boolean isInsideAppFolder(String page) {
		if (page == null) {
			return false;
		}
		String path = page;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		try {
			File base = new File(Environment.getExternalStorageDirectory()
					.toString() + "/Pridanex/app").getCanonicalFile();
			File target = new File(base.getPath() + Uri.decode(path))
					.getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 收藏、分享、回复按钮
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		// 当按钮被点击的时候触发该方法
		public void onClick(View v) {
			// A logged-out user is sent to LoginActivity and the radio button is unchecked so it
			// does not show as favorited. For a logged-in user, the button's current label decides
			// whether the click removes or adds the favorite. Each direction updates both the
			// server, through FavoriteUtils, and the local Collection.
			switch (index) {
			case 0:
				if (!Login.getInstance().isLogin()) {
					Intent intent = new Intent(cxt, LoginActivity.class);
					startActivity(intent);
					radiobtn0.setChecked(false);
				} else {
					if (radiobtn0.getText().equals("已收藏")) {
						FavoriteUtils.delFavorite(cxt, VolleyQueue, radiobtn0,
								idArt);
						new Collection().clearcollection(url, radiobtn0);
					} else {
						FavoriteUtils.addFavorite(cxt, VolleyQueue, radiobtn0,
								idArt);
						new Collection().collection(NewsDetailsActivity.this);
					}
				}
				break;
			case 1:
				sharePupop = new SharePopupWindow(NewsDetailsActivity.this,
						shareOnClick);
				sharePupop.showAtLocation((View) findViewById(R.id.newsdetails_button0),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case 2:
				// Clears the previous draft so the empty check in itemsOnClick sees only what is
				// typed into this popup.
				text = "";
				menuWindow = new MyPopupWindow(NewsDetailsActivity.this,
						itemsOnClick, mTextWatcher);
				// 显示窗口
				menuWindow.showAtLocation(
						(View) findViewById(R.id.newsdetails_button0),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

				break;
			default:
				break;
			}
		}

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		// Holds the latest text for afterTextChanged. That length check only shows a toast above
		// 250 characters and does not trim the input.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			if (s == null) {
				text = "";
			}
			text = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() > 250) {
				Toast.makeText(NewsDetailsActivity.this, "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 返回
	 */
	private class MyclickListener implements View.OnClickListener {

		public MyclickListener() {
		}

		// 当按钮被点击的时候触发该方法
		public void onClick(View v) {
			Log.d("NewsApp", "后退");
			finish();
		}

	}

	/**
	 * Dispatches on msg.what: codes 1 and 2 share to a WeChat chat (flag 0) or to the timeline
	 * (flag 1), and the comment codes show the matching toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler oHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// 获取收藏的改文章的json格式的数据
			String data = DemoApplication.getInstance().getCollection();
			Bundle bundle;
			switch (msg.what) {
			case haoyou:
				wechatShareWebpage(0, chatbitmap);
				break;

			case pengyouquan:
				wechatShareWebpage(1, chatbitmap);
				break;
			case Datas.comment_success:
				Toast.makeText(NewsDetailsActivity.this, "评论已提交", Toast.LENGTH_LONG)
						.show();
				break;
			case Datas.comment_error:
				bundle = msg.getData();
				Toast.makeText(NewsDetailsActivity.this, "评论失败,请重试",
						Toast.LENGTH_LONG).show();
				break;

			case Datas.putdata:
				bundle = msg.getData();
				Log.d("NewsApp", "收藏" + bundle.getString("data"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses every character after the first "idArt=" in the url extra, for example
	 * "/a.html?idArt=12" gives "12". A logged-out user is sent to LoginActivity instead.
	 */
	private void sendComment() {
		if (Login.getInstance().isLogin()) {
			final Map<String, String> parameters = new HashMap<String, String>();
			String url = intent.getStringExtra("url");
			String idArt = url.substring(url.indexOf("idArt=") + 6,
					url.length());
			parameters.put("idArt", idArt);
			parameters.put("idCus",
					String.valueOf(Login.getInstance().getiCustomerId()));
			parameters.put("opr", "3");
			parameters.put("comment", text);
			// The POST runs off the UI thread. Only a "status" of "success" posts comment_success;
			// any other status, or a response that fails to parse, posts comment_error.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = SendPost.sendPost(
							"http://www.portal.example/api/article/ArticleComment.ashx",
							parameters);
					try {
						String status = (String) new JSONObject(result)
								.get("status");
						Message msg = new Message();
						if (status.equals("success")) {
							msg.what = Datas.comment_success;
							oHandler.sendMessage(msg);
						} else {
							msg.what = Datas.comment_error;
							oHandler.sendMessage(msg);
						}

					} catch (JSONException e) {
						oHandler.sendEmptyMessage(Datas.comment_error);
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Intent intent = new Intent(cxt, LoginActivity.class);
			startActivity(intent);
		}
	}

	@SuppressWarnings("static-access")
	private void wechatShareWebpage(int flag, Bitmap thumbBmp) {
		String idArt = "";
		String title = "";
		String description = "";
		String json = DemoApplication.getInstance().getCollection();
		try {
			JSONObject jsobj = new JSONObject(json);
			idArt = jsobj.getString("idArticle");
			title = jsobj.getString("cTitle");
			description = jsobj.getString("cTitle");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.portal.example/app/article/articleinfoms.html?opr=1&idArt="
				+ idArt;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		System.out.println("链接" + url);
		// Scales the thumbnail to 150×150 and recycles the source when a new bitmap was made.
		// chatbitmap is therefore spent after one share, and shareToWeChat reloads it each time.
		Bitmap Bmp = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
		if (Bmp != thumbBmp) {
			thumbBmp.recycle();
		}
		msg.thumbData = ImageTools.bmpToByteArray(Bmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Flag 0 targets a chat session; any other value targets the timeline.
		if (flag == 0) {
			req.scene = req.WXSceneSession;
		} else {
			req.scene = req.WXSceneTimeline;
		}
		wxApi.sendReq(req);

	}

	/**
	 * Makes the request's transaction id from the type plus the current milliseconds, for example
	 * "webpage" followed by the time digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		// Cancels queued Volley requests whose tag is this activity.
		VolleyQueue.cancelAll(this);
		super.onStop();
	}

	private static final boolean AUTO_HIDE = true;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private SystemUiHider mSystemUiHider;
	private Handler mHandler = new ActivityHandlder(this);

	/**
	 * Each touch restarts the 3000 ms hide timer. It returns false so the WebView still receives
	 * the touch.
	 */
	View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			delayedHide(AUTO_HIDE_DELAY_MILLIS);

			return false;
		}
	};
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};

	Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mSystemUiHider.hide();
		}
	};

	/**
	 * Removing the pending runnable first means only the most recent touch's timer fires.
	 */
	private void delayedHide(int delayMillis) {
		oHandler.removeCallbacks(mHideRunnable);
		oHandler.postDelayed(mHideRunnable, delayMillis);
	}
}

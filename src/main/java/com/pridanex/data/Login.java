/*
 * Holds the signed-in user's profile for the whole process as a lazily created singleton, with
 * iCustomerId of -1 meaning nobody is logged in. load restores the profile from the cached
 * user.json, then asks the server on a background thread to re-login with the stored id and token,
 * and reports the outcome to loginHandler. That handler either logs into chat and loads chat user
 * data, or clears the session and shows a dialog on mainActivity. For that reason setMainActivity
 * must be called before a failure arrives.
 */
package com.pridanex.data;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.pridanex.activity.LoginActivity;
import com.pridanex.chat.CHAT_CONSTANTS;
import com.pridanex.chat.ChatHandler;
import com.pridanex.chat.ChatProxy;
import com.pridanex.main.MainActivity;
import com.pridanex.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录记录
 **/
public final class Login implements CHAT_CONSTANTS {
	// 单例模式
	private Login() {
		super();
		// A no-argument Handler binds to the Looper of the constructing thread, so the first
		// getInstance call must happen on a thread that has one, normally the UI thread; messages
		// from load's worker thread are then handled there.
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case RELOGIN_OK:
						// 登陆聊天。
						ChatProxy.getInstance().login();
						//初始化数据
						((DemoHXSDKHelper)HXSDKHelper.getInstance()).loadUser();
						break;
					case RELOGIN_ERROR:
						// Wipes the cached file and the fields before offering to log in again.
						// The negative button has no listener, so it only dismisses the dialog.
						clear(); // 清除各种缓存操作
						new AlertDialog.Builder(mainActivity)
								.setTitle("提示信息")
								.setMessage("账号在其他设备登陆,是否重新登陆")
								.setPositiveButton("重新登陆",new DialogInterface.OnClickListener() {@Override
																	public void onClick(DialogInterface dialoginterface,int i) {
									Intent intent = new Intent(mainActivity,LoginActivity.class);
									mainActivity.startActivity(intent);
								}
								}).setNegativeButton("退出登录", null).show();
						break;
				}
			}
		};
	}

	// login
	private static Login login = null;

	public static Login getInstance() {
		if (login == null) {
			login = new Login();
		}
		return login;
	}

	// 登陆返回代码
	private final int RELOGIN_OK = 0x0010;
	/**
	 * The two message codes only need to differ from each other; handleMessage ignores any other
	 * what value.
	 */
	private final int RELOGIN_ERROR = 0x0020;

	// 用户id
	private int iCustomerId = -1;
	// 用户Token
	private String cToken = "";
	// 用户类型（医生还是普通用户）
	private int iCustomerTypeId = -1;
	// 用户图像标识
	private String cIcon = "";
	// 用户昵称
	private String cNickName = "";
	// 用户名
	private String cName = "";
	// 客户名称
	private String cCustomerName = "";
	// 环信账号是否登陆成功
	private boolean hxLogin = false;

	private ChatHandler chatHandler = new ChatHandler();
	private MainActivity mainActivity;

	public boolean isLogin() {
		// Only the id decides, so a profile that has a token but an id of -1 still counts as
		// logged out.
		return iCustomerId == -1 ? false : true;
	}

	public int getiCustomerId() {
		return iCustomerId;
	}

	public void setiCustomerId(int iCustomerId) {
		this.iCustomerId = iCustomerId;
	}

	public String getcToken() {
		return cToken;
	}

	public void setcToken(String cToken) {
		this.cToken = cToken;
	}

	public int getiCustomerTypeId() {
		return iCustomerTypeId;
	}

	public void setiCustomerTypeId(int iCustomerTypeId) {
		this.iCustomerTypeId = iCustomerTypeId;
	}

	public String getcIcon() {
		return cIcon;
	}

	public void setcIcon(String cIcon) {
		this.cIcon = cIcon;
	}

	public String getcNickName() {
		return cNickName;
	}

	public void setcNickName(String cNickName) {
		this.cNickName = cNickName;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcCustomerName() {
		return cCustomerName;
	}

	public void setcCustomerName(String cCustomerName) {
		this.cCustomerName = cCustomerName;
	}

	public boolean isHXLogin() {
		return hxLogin;
	}

	public void setHXLogin(boolean hxLogin) {
		this.hxLogin = hxLogin;
	}

	public ChatHandler getChatHandler() {
		return chatHandler;
	}

	public void setChatHandler(ChatHandler chatHandler) {
		this.chatHandler = chatHandler;
	}

	// loginHandler 异步更新返回结果之用。
	@SuppressLint("HandlerLeak")
	private Handler loginHandler;

	public void load() {
		String user = FileUtils
				.getLocalFileString(Datas.loginInfoSd);
		if (user != null) {
			try {
				// Expects an object whose content array holds the user at index 0. A missing key
				// throws JSONException, which is caught below; the re-login thread is then
				// skipped, and any fields already read stay set.
				JSONObject json = new JSONObject(user).getJSONArray("content")
						.getJSONObject(0);
				iCustomerId = json.getInt("iCustomerId");
				cToken = json.getString("cToken");
				iCustomerTypeId = json.getInt("iCustomerTypeId");
				cIcon = json.getString("cIcon");
				cNickName = json.getString("cNickName");
				cName = json.getString("cName");
				cCustomerName = json.getString("cCustomerName");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.d("simon", "==老tocken===" + iCustomerId);
						// This blocking HTTP call runs off the calling thread and sends the stored
						// id and token as query parameters, e.g. ?iCustomerId=42&cToken=abc.
						String Info= FileUtils.httpGetString(Datas.relogin+ "?iCustomerId=" + iCustomerId+ "&cToken=" + cToken);
						Log.d("simon", "!!!!!!!!!!");
						// Failure is found by a substring search for the error status text rather
						// than by parsing, so any other reply takes the success branch.
						if (Info.indexOf("{\"status\":\"error\"") != -1) {
							loginHandler.sendEmptyMessage(RELOGIN_ERROR);
						} else {
							// 保存登录信息。
							try {
								JSONObject json = new JSONObject(Info).getJSONArray("content").getJSONObject(0);
								iCustomerId = json.getInt("iCustomerId");
								cToken = json.getString("cToken");
								Log.d("simon", "==新tocken===" + iCustomerId);
								iCustomerTypeId = json.getInt("iCustomerTypeId");
								cIcon = json.getString("cIcon");
								cNickName = json.getString("cNickName");
								cName = json.getString("cName");
								cCustomerName = json.getString("cCustomerName");
								// 重写user.json 文件
								FileUtils.StringToFile(Info,Datas.loginInfoSd);
								// Sent only after the fields and the file are updated. If parsing
								// throws, no message is sent, so neither the chat login nor the
								// failure dialog happens.
								loginHandler.sendEmptyMessage(RELOGIN_OK);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void clear() {
		// The fields are reset and chat is logged out only when FileUtils reports the file
		// deleted; otherwise the in-memory session stays as it was.
		if (FileUtils.deletFile(Datas.loginInfoSd)) {
			iCustomerId = -1;
			cToken = "";
			iCustomerTypeId = -1;
			cIcon = "";
			cNickName = "";
			cName = "";
			cCustomerName = "";
			ChatProxy.getInstance().logout(true);
		}
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

}

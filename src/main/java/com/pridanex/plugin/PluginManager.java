/*
 * Connects a WebView's JavaScript to the native plugins. AddWebSettings enables JavaScript and
 * registers a DemoJavaScriptInterface under the given name; the page calls its methods, which
 * mostly build a plugin object and hand it the context, the handler and the WebView. Plugins
 * answer through setCallbackContext, which packs status, callbackId, WebView id and data into a
 * Message for that handler, while sendJavaScript, requireJavaScript and chatJavaScript run a
 * JavaScript call on the page. The jshandler field is shared state: creating a
 * DemoJavaScriptInterface replaces it with the handler passed in.
 */
package com.pridanex.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.pridanex.data.Datas;
import com.pridanex.data.Login;
import com.pridanex.main.R;
import com.pridanex.utils.FileUtils;
import com.pridanex.utils.ToastCustom;
import com.pridanex.utils.Utils;

/**
 * 功能：提供对js调用的接口功能
 */

public class PluginManager {
	protected int what;
	@SuppressLint("HandlerLeak")
	private Handler jshandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	@SuppressLint("SetJavaScriptEnabled")
	public void AddWebSettings(Context context, WebView webView,
			Handler handler, String jsname) {
		WebSettings webSettings = webView.getSettings();
		// Password and form-data saving are off; JavaScript must stay on for the bridge registered
		// below to be reachable.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		webView.setWebChromeClient(new MyWebChromeClient());
		webView.addJavascriptInterface(new DemoJavaScriptInterface(context,
				webView, handler), jsname);
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms each alert's result immediately so the page's script resumes.
			result.confirm();
			return false;
		}
	}

	public void sendJavaScript(WebView webView,boolean status, String jsonObject, String callbackId) {
		String s = FileUtils
				.replaceBlank(jsonObject);
		if (null != webView) {
			// Builds a call like javascript:N.callback(true,'cb7',{"a":1}); the callbackId goes in
			// single quotes and the payload is inserted as a raw JavaScript expression, so it must
			// be valid JSON text.
			webView.loadUrl("javascript:N.callback(" + status + ",'" + callbackId
					+ "'," + s + ")");
		}
	}

	/**
	 * 前端调用java接口的另一个接口,主要是由前端进行交互 提供前端调用接口,由前端进行交互基本都可通过这个接口进行交互
	 */
	final class DemoJavaScriptInterface {
		WebView jsWebView;
		Context jscontext;

		DemoJavaScriptInterface(Context context, WebView webView,Handler handler) {
			jsWebView = webView;
			jshandler = handler;
			jscontext = context;
		}
		/**
		 * Leaves jscontext null, so methods using the context, such as getRemoteData, need the
		 * three-argument form.
		 */
		public DemoJavaScriptInterface(WebView webView,Handler handler) {
			jsWebView = webView;
			jshandler = handler;
		}
		/**
		 * 从服务器获取数据
		 * 
		 * @param local
		 *            本地保存路径
		 * @param remote
		 *            远程地址
		 * @param data
		 *            附带数据
		 * @param callbackId
		 *            回调地址
		 */
		@JavascriptInterface
		public void getRemoteData(String local, String remote, String data,
				String callbackId) {
			// Without a network only a toast is shown and no callback is sent; postRemoteData
			// below makes the same plugin call without this check.
			if(!Utils.isNetworkAvailable(jscontext)){
				ToastCustom.showToast(jscontext, R.string.network_error, 1000);
			}else{	
				GetDatePlugin getDatePlugin = new GetDatePlugin();
				getDatePlugin.getRemoteData(jshandler, jsWebView, local, remote, data, callbackId);
			}
		}

		/**
		 * 获取本地数据
		 * 
		 * @param path
		 *            本地路径
		 * @param callbackId
		 *            回调函数
		 */
		@JavascriptInterface
		public void getLocalData(String path, String callbackId) {
			GetDatePlugin getDatePlugin = new GetDatePlugin();
			getDatePlugin.getLocalData(jshandler, jsWebView, path, callbackId);
		}

		/**
		 * 基本切换页面
		 * 
		 * @param url
		 *            将要处理的页面
		 * @param jsonStr
		 *            附带数据
		 * @param activityid
		 *            页面所在的资源
		 */
		@JavascriptInterface
		public void newPage(boolean islogin,String url, String jsonStr, String activityid,String callbackId,String extras) {
			// When the page marks the target as needing login and no user is logged in, an empty
			// LOGIN message goes to the handler instead; newPageForResult and goFragment use the
			// same gate.
			if(islogin && !Login.getInstance().isLogin()){
				jshandler.sendEmptyMessage(Datas.ResultCode.LOGIN);
			}else{	
				NewPagePlugin nPlugin = new NewPagePlugin();
				nPlugin.newPage(jscontext, jshandler, jsWebView, url, jsonStr, activityid, callbackId, extras);
			}
		}
		@JavascriptInterface
		public void newPageForResult(boolean islogin,String url, String jsonStr, String activityid,String callbackId,String extras) {
			if(islogin&&!Login.getInstance().isLogin()){
				jshandler.sendEmptyMessage(Datas.ResultCode.LOGIN);
			}else{	
				NewPagePlugin nPlugin = new NewPagePlugin();
				nPlugin.newPageForResult(jscontext, jshandler, jsWebView, url, jsonStr,activityid, callbackId, extras);
			}
		}
		@JavascriptInterface
		public void goBackForResult(String data)
		{
			BackPlugin bPlugin = new BackPlugin();
			bPlugin.backForResult(jscontext,jshandler,jsWebView,data);
		}
		@JavascriptInterface
		public void goBack() {
			BackPlugin bPlugin = new BackPlugin();
			bPlugin.back(jscontext,jshandler,jsWebView);
		}

		@JavascriptInterface
		public void toast(String data) {
			ToastPlugin plugin = new ToastPlugin();
			plugin.toast(jscontext, jshandler, jsWebView, data);
		}

		@JavascriptInterface
		public void alert(String data) {
			DialogPlugin dPlugin = new DialogPlugin();
			dPlugin.alert(jscontext, jshandler, jsWebView, data);
		}
		
		@JavascriptInterface
		public void confirm(String data,String callbackId) {
			DialogPlugin dPlugin = new DialogPlugin();
			dPlugin.confirm(jscontext, jshandler, jsWebView, data, callbackId);
		}

		@JavascriptInterface
		public void login(String local, String remote,String callbackId) {
			LoginPlugin lPlugin = new LoginPlugin();
			lPlugin.login(jscontext,jshandler,jsWebView,local,remote,callbackId);
		}

		@JavascriptInterface
		public void logout(String callbackId) {
			LoginPlugin lPlugin = new LoginPlugin();
			lPlugin.logout(jscontext,jshandler,jsWebView,callbackId);
		}
		
		@JavascriptInterface
		public void updatePlayer(String callbackId) {
			PlayerPlugin playerPlugin = new PlayerPlugin();
			playerPlugin.update(jscontext,jshandler,jsWebView,callbackId);
		}

		@JavascriptInterface
		public void readUserInfo(String callbackId) {
			LoginPlugin loginPlugin = new LoginPlugin();
			loginPlugin.readUserInfo(jscontext,jshandler,jsWebView,callbackId);
		}

		@JavascriptInterface
		public void goFragment(boolean islogin,String position) {
			if(islogin && !Login.getInstance().isLogin()){
				jshandler.sendEmptyMessage(Datas.ResultCode.LOGIN);
			}else{	
				DetailsPlugin detailsPlugin = new DetailsPlugin();	
				detailsPlugin.goFragment(jscontext, jshandler, jsWebView, position);
			}
		}

		@JavascriptInterface
		public void putData(String data) {
			// Hands the page's string to the handler as message Datas.putdata with the text under
			// "data"; nothing is sent back to JavaScript.
			Message msg = new Message();
			msg.what = Datas.putdata;
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			msg.setData(bundle);
			jshandler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void debug(String str) {
			System.out.println("调试："+str);
		}
		@JavascriptInterface
		public void checkVersion() {
			CheckVersion checkVersion = new CheckVersion();
			checkVersion.check(jscontext,jshandler);
		}
		@JavascriptInterface
		public void updateUserIcon() {
			Message msg = new Message();
			msg.what = Datas.updataicon;
			jshandler.sendMessage(msg);
		}
		@JavascriptInterface
		public void postRemoteData(String local, String remote, String data,
				String callbackId) {
			GetDatePlugin getDatePlugin = new GetDatePlugin();
			getDatePlugin.getRemoteData(jshandler, jsWebView, local, remote, data, callbackId);
		}
		
		@JavascriptInterface
		public void doubi(String remote,String callbackId) {
			// An empty remote address is ignored without any callback.
			if(!"".equals(remote)){
				FilePlugin fPlugin = new FilePlugin();
				fPlugin.openFile(jscontext, jshandler, jsWebView, remote, callbackId);
			}
		}
		@JavascriptInterface
		public void saveToSd(String local, String data,String callbackId) {
			FilePlugin fPlugin = new FilePlugin();
			fPlugin.saveToSd(jshandler,jsWebView,local,data,callbackId);
		}
		
		@JavascriptInterface
		public void goAlipay(String name, String description, String price,String id) {
			AlipayPlugin alipayPlugin = new AlipayPlugin();
			alipayPlugin.goAlipay(jshandler,jsWebView,name,description,price,id);
		}
		
		@JavascriptInterface
		public void uploadWorkCard() {
			// Customer type ids above 1 count as already verified and only get a toast; 1 or less
			// sends the upload message. uploadDoctorCard and uploadIDCard follow the same rule.
			if(Login.getInstance().getiCustomerTypeId()>1){
				Toast.makeText(jscontext, "您已通过认证", Toast.LENGTH_SHORT).show();
			}else{
			Message msg = new Message();
			msg.what = Datas.workcard;
			jshandler.sendMessage(msg);
			}
		}

		@JavascriptInterface
		public void uploadDoctorCard() {
			if(Login.getInstance().getiCustomerTypeId()>1){
				Toast.makeText(jscontext, "您已通过认证", Toast.LENGTH_SHORT).show();
			}else{
			Message msg = new Message();
			msg.what = Datas.doctorcard;
			jshandler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void uploadIDCard() {
			if(Login.getInstance().getiCustomerTypeId()>1){
				Toast.makeText(jscontext, "您已通过认证", Toast.LENGTH_SHORT).show();
			}else{
			Message msg = new Message();
			msg.what = Datas.Idcard;
			jshandler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void toConsult(String doctorId) {
			ConsultPlugin plugin = new ConsultPlugin();
			plugin.toConsult(jscontext, doctorId);
		}
		@JavascriptInterface
		public void openKeyboard() {
			KeyboardPlugin plugin = new KeyboardPlugin();
			plugin.showKeyBoard(jscontext, jsWebView);
		}
		@JavascriptInterface
		public void hideKeyboard() {
			KeyboardPlugin plugin = new KeyboardPlugin();
			plugin.hideKeyBoard(jscontext, jsWebView);
		}	
	}
	
	public void setCallbackContext(Handler jshandler, WebView jswebView,
			boolean status, String callbackId, Bundle bundle) {
		// The WebView id is read first, so jswebView must not be null here.
		int webviewId = jswebView.getId();
		Message msg = new Message();
		if (null == bundle) {
			bundle = new Bundle();
		}
		// A null bundle or a missing or empty "data" becomes "{}", so the page never receives an
		// empty payload.
		if (bundle.getString("data") == null || "".equals(bundle.getString("data"))) {
			bundle.putString("data", "{}");
		}

		// A bundle without "what" yields 0; status, callbackId and webviewid are then written over
		// any same-named keys the caller set.
		msg.what = bundle.getInt("what");
		bundle.putBoolean("status", status);
		bundle.putString("callbackId", callbackId);
		bundle.putInt("webviewid", webviewId);
		msg.setData(bundle);
		jshandler.sendMessage(msg);
	}
	/**
	 * Variant without status or callback fields: the bundle is forwarded as is and must not be
	 * null, since getInt is called on it.
	 */
	public void setCallbackContext(Handler jshandler, Bundle bundle) {
		Message msg = new Message();
		msg.what = bundle.getInt("what");
		msg.setData(bundle);
		jshandler.sendMessage(msg);
	}
	public void requireJavaScript(WebView webView, boolean status,
			String jsonObject, String callbackId) {
		String s = FileUtils
				.replaceBlank(jsonObject);
		if (null != webView) {
			// Same shape as sendJavaScript but calls N.require, e.g.
			// javascript:N.require(false,'cb3',{}).
			webView.loadUrl("javascript:N.require(" + status + ",'" + callbackId+ "',"+ s + ")");
		}
	}

	public void chatJavaScript(WebView webView, boolean status,
			String jsonObject, String callbackId) {
		String s = FileUtils
				.replaceBlank(jsonObject);
		if (null != webView) {
			// Targets C.response with the same status, quoted callbackId and raw payload
			// arguments.
			webView.loadUrl("javascript:C.response(" + status + ",'"
					+ callbackId + "'," + s + ")");
		}
	}
}

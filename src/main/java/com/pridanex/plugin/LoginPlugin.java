/*
 * Implements the login, logout and stored-user calls that the page's JavaScript makes through
 * PluginManager. login posts to the caller's handler, fetches the decoded remote URL on a new
 * thread, optionally writes the response under the Pridanex directory on external storage, and
 * reports through PluginManager.setCallbackContext. logout and readUserInfo work from the Login
 * singleton instead of the network.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.webkit.WebView;

import com.pridanex.data.Datas;
import com.pridanex.data.Login;
import com.pridanex.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

public class LoginPlugin {

	public void login(Context jscontext, Handler jshandler, WebView jsWebView,String local,String remote,String callbackId) {
		jshandler.post(new Runnable() {
			public void run() {
			 PluginManager manager = new PluginManager();
			 // The remote address arrives URL-encoded, so it is decoded once here before the
			 // thread below opens it.
			 String content  = URLDecoder.decode(remote);
			 try {
				 // Network I/O runs on its own thread so the handler's thread is not held for the
				 // request; results still return through the handler via setCallbackContext.
				 Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								final HttpURLConnection ucon = (HttpURLConnection) new URL(content).openConnection();
								ucon.setRequestMethod("GET");
								ucon.connect();
								
								String data = FileUtils.readString(ucon.getInputStream());
								ucon.disconnect();
								// A plain substring test: a body containing "status":"error" with
								// no spaces goes to the page with status true and nothing saved,
								// while {"status": "error"} with a space would not match and is
								// stored. This bundle has no "what", so the message's what becomes
								// 0.
								if(data.indexOf("\"status\":\"error\"")!=-1){
									Bundle bundle = new Bundle();
									bundle.putString("data", data);
									manager.setCallbackContext(jshandler, jsWebView, true, callbackId,bundle);
									return;
								}
								if(!local.equals("")){
									String rootPath = Environment.getExternalStorageDirectory().toString()+"/Pridanex/app";
									File dbDir = new File(FileUtils.getOutsideName(rootPath+"_db/user.json"));
									if(!dbDir.exists()){
										dbDir.mkdirs();
									}
									String fileName = FileUtils.getFilename(local);
									File file = new File(rootPath+FileUtils.getOutsideName(local),fileName);
									File baseDir = new File(Environment.getExternalStorageDirectory(), "Pridanex");
									// A target resolving outside the Pridanex directory throws
									// here; the catch below then reports status false.
									if(!isInside(baseDir, file)){
										throw new IOException("Invalid local path: " + local);
									}
									// An existing file is deleted first; FileOutputStream then
									// recreates it, so old content is replaced, not appended.
									if(file.exists()){
										file.delete();
									}else{
									try {
										file.createNewFile();
									} catch (Exception e) {
										manager.setCallbackContext(jshandler, jsWebView, false, callbackId,null);
										e.printStackTrace();
										return;
									}
								}
									FileOutputStream fos = new FileOutputStream(file);
									fos.write(data.getBytes());
									fos.close();
								}
								
								Bundle bundle = new Bundle();
								bundle.putInt("what", Datas.login);
								bundle.putString("data", data);
								manager.setCallbackContext(jshandler, jsWebView, true, callbackId,bundle);
								return;
							} catch (Exception e) {
								manager.setCallbackContext(jshandler, jsWebView, false, callbackId,null);
								e.printStackTrace();
							}
						}
					};
					thread.start();
				 
				 
					
				} catch (Exception e) {
					manager.setCallbackContext(jshandler, jsWebView, true, callbackId,null);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Canonical paths resolve ".." and symlinks first; the trailing separator keeps a sibling like
	 * /sdcard/PridanexOther from matching base /sdcard/Pridanex, and the base itself does not
	 * count as inside.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	 public void logout(Context jscontext, Handler jshandler, WebView jsWebView,String callbackId) {
		 final PluginManager manager = new PluginManager();
		 jshandler.post(new Runnable() {
			 public void run() {
				 Login.getInstance().clear();
				 Bundle bundle = new Bundle();
				 bundle.putInt("what", Datas.loginout);
				 // Status reports whether clear() actually left the user logged out.
				 manager.setCallbackContext(jshandler, jsWebView, !Login.getInstance().isLogin(), callbackId, bundle);
				 }
		 });
	 }
	 public void readUserInfo(Context jscontext, Handler jshandler,
				WebView jsWebView,String callbackId) {
		 final PluginManager manager = new PluginManager();
		 jshandler.post(new Runnable() {
			 public void run() {
				 boolean status = false;
				 Bundle bundle = new Bundle();
				 bundle.putInt("what", Datas.readUserInfo);
				 bundle.putString("data", "{}");
				 if(Login.getInstance().isLogin()){
					 // JSONObject.quote adds the quotes and escapes each text field, so O"Neil
					 // becomes "O\"Neil" and the JSON stays valid; the two ids are wrapped in
					 // quotes directly.
					 bundle.putString("data",  "{\"status\":\"success\",\"content\":[{\"iCustomerId\":\""+Login.getInstance().getiCustomerId()+"\",\"iCustomerTypeId\":\""+Login.getInstance().getiCustomerTypeId()+"\",\"cIcon\":"+JSONObject.quote(Login.getInstance().getcIcon())+",\"cCustomerName\":"+JSONObject.quote(Login.getInstance().getcCustomerName())+",\"cNickName\":"+JSONObject.quote(Login.getInstance().getcNickName())+",\"cName\":"+JSONObject.quote(Login.getInstance().getcName())+",\"cToken\":"+JSONObject.quote(Login.getInstance().getcToken())+"}]}");
					status = true;
				 }	 
				 manager.setCallbackContext(jshandler, jsWebView, status, callbackId, bundle);
				 }
		 });		
	}
}

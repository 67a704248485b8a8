/*
 * Static and instance helpers for a connectivity check, splitting query strings into maps,
 * replacing host placeholders in URLs, and an update check. checkVersion ties several of these
 * together: it calls isNetworkAvailable, fetches a version JSON through FileUtils, and compares
 * its "version" text with the installed package's versionCode.
 */
package com.pridanex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridanex.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类是一个工具类，为程序提供必要的工具方法，如判断网络等
 */
public class Utils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo ninfo = cm.getActiveNetworkInfo();
			// Requires an active network that is both connected and in the CONNECTED state.
			if (ninfo != null && ninfo.isConnected() && ninfo.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 字符串分割为Map
	 * 
	 * @param parames
	 * @return Map
	 */
	public static Map<String, String> splitParameter(String parames) {
		// Puts a space after each '=' that is followed by '&', e.g. "a=&b=2" becomes "a= &b=2",
		// giving a mapped to " " and b mapped to "2".
		parames = parames.replaceAll("=&", "= &");
		Map<String, String> data = new HashMap<String, String>();
		String[] m = parames.split("&");
		for (String s : m) {
			String[] r = s.split("=", -1);
			// A part without '=' maps to an empty string; when a key repeats, its last value wins.
			data.put(r[0], r.length > 1 ? r[1] : "");
		}
		return data;
	}
	
	/**
	 * 从url中取出Map数据
	 * 
	 * @param url
	 * @return Map
	 */
	public static Map<String, String> spliturl(String url) {
		String parames;
		Map<String, String> data = null;
		// The parameters are everything after the first '?', or the whole string when there is no
		// '?'.
		if(url.indexOf("?")!=-1){
			parames = url.substring(url.indexOf("?")+1, url.length());
		}else{
			parames = url;
		}
		if(parames.indexOf("&")!=-1){
			try {
				parames = parames.replaceAll("=&", "= &");
				data = new HashMap<String, String>();
				String[] m = parames.split("&");
				for (String s : m) {
					String[] r = s.split("=", -1);
					data.put(r[0], r.length > 1 ? r[1] : "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// A single pair such as "id=5" gives one entry; a string without '=' maps to "".
			data = new HashMap<String, String>();
			String[] r = parames.split("=", -1);
			data.put(r[0], r.length > 1 ? r[1] : "");
		}
		return data;
	}

	public String replaceHost(String url){
		// Matching ignores case; [HOST] becomes the server base and [FILE_HOST] becomes the
		// upload-image base.
		url=url.replaceAll("(?i)\\[HOST\\]","http://www.health-app.example/");
		url=url.replaceAll("(?i)\\[FILE_HOST\\]","http://www.health-app.example/UploadImg");
		return url;
		
	}
	
	public boolean checkVersion(Activity activity){
		boolean iscanupdate = false;
		if(!isNetworkAvailable(activity)){
			// When offline, shows a toast and returns false.
			ToastCustom.showToast(activity, R.string.network_error, 1000);
		}else{
			String url = "http://www.health-app.example/package/apk/version.json";
			// A reply that is not valid JSON or has no "version" field makes the method return
			// false.
			String jsonstr = FileUtils.httpGetString(url);
			String version = null;
			try {
				version = new JSONObject(jsonstr).getString("version");
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			
			PackageInfo info = null;
			try {
				// Looks up this fixed package name, not the package of the activity passed in.
				info = activity.getPackageManager().getPackageInfo("com.pridanex.main", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int currentVersion = info.versionCode;
			
			// Any difference counts as updatable: installed 12 against "13" gives true, against
			// "12" gives false, and against "11" also gives true.
			if(!String.valueOf(currentVersion).equals(version)){
				iscanupdate = true;
			}
		}
		
		return iscanupdate;
	}
	
}

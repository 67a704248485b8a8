/*
 * Checks for and downloads player updates. update reads the locally stored iplayer.json for the
 * current code (default "0"), asks the update endpoint on a background thread for a
 * comma-separated file list, and download saves each file, JSON into app_db/home and everything
 * else into app/home/img. The outcome goes back to the page through
 * PluginManager.setCallbackContext.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.pridanex.utils.FileUtils;
import com.pridanex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerPlugin {
	public void update(Context jscontext, Handler jshandler, WebView jsWebView,String callbackId) {
		final PluginManager manager = new PluginManager();
		jshandler.post(new Runnable() {
			// Kept on the runnable so the download thread started below can read the code set in
			// run().
			private String code = "0";
			public void run() {
				Vector<String> downloadList = new Vector<String>();
				String iplayer = FileUtils.getLocalFileString("_db/home/iplayer.json");
				if (iplayer != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(iplayer);
						code = (String) obj.get("code");
					} catch (JSONException e) {
						manager.setCallbackContext(jshandler, jsWebView, false, callbackId, null);
						e.printStackTrace();
						return;
					}
				}else{
					code = "0";
				}
				new Thread(new Runnable() {
	                public void run() {
	                	String result = FileUtils.httpGetString("http://www.media-host.example//api/iplayer/getIPlayerUpdate.aspx?id=1&code="+code);
	                	// A response containing "no update" and an empty response both end here;
	                	// callbacks are posted only from inside this branch.
	                	if(result.indexOf("no update") == -1 && !"".equals(result)){
	                		String[] files = result.split(",");
	                		Utils utils = new Utils();
	                		for(int i=0;i<files.length;i++){
	                			// A random query value is appended, e.g. ...?a=0.42, so each URL
	                			// is distinct per request.
	                			downloadList.add(utils.replaceHost(files[i])+"?a="+Math.random());
	                		}
	        		        String  jsonPath = Environment.getExternalStorageDirectory()+"/Pridanex/app_db/home/";
	        		        String  imgPath = Environment.getExternalStorageDirectory()+"/Pridanex/app/home/img/";
	                		boolean status = download(downloadList,jsonPath,imgPath);
	                		if(status){
	                			manager.setCallbackContext(jshandler, jsWebView, true, callbackId, null);
	                		}else{
	                			manager.setCallbackContext(jshandler, jsWebView, false, callbackId, null);
	                		}
	                	}
	                }
	            }).start();
			}
		});
	}
	/**
	 * Downloads the list in order; any URL whose file name contains ".json" is written as
	 * iplayer.json, so a later JSON entry overwrites an earlier one. The first exception stops the
	 * loop and returns false, leaving files already written in place.
	 */
	static boolean download(Vector<String>  downloadList,String jsonPath,String imgpath){
		File jsonDir = new File(jsonPath);
		if(!jsonDir.exists()){
			jsonDir.mkdirs();
		}
		File imgDir = new File(imgpath);
		if(!imgDir.exists()){
			imgDir.mkdirs();
		}
		try {
			for(int i=0;i<downloadList.size();i++){
				String str_url = downloadList.get(i);
				Log.d("devlog", str_url);
				File file;
				if(FileUtils.getFilename(str_url).indexOf(".json")!=-1){
					file = new File(jsonPath+"iplayer.json");
				}else{
					file = new File(imgpath+FileUtils.getFilename(str_url));
				}
				URL url = new URL(str_url);
				final HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
				ucon.setRequestMethod("GET");
				ucon.connect();
				InputStream is = ucon.getInputStream();
				int n;
				byte b[] = new byte[1024*32];
				FileOutputStream fos = new FileOutputStream(file);
				// Copies in 32 KB chunks until read returns 0 or less.
				while ((n = is.read(b)) > 0) {
					fos.write(b, 0, n);
				}
				fos.close();
			}
  		  return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
}

/*
 * Serves the page's data requests. getRemoteData posts form parameters to a URL on a worker
 * thread, may store the reply under the app folder on external storage, and returns it.
 * getLocalData reads a stored file back. Both answer through PluginManager with a success flag and
 * the callbackId, plus the text under key data on success. isInside checks that the target file
 * stays within the expected folder.
 */
package com.pridanex.plugin;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.webkit.WebView;

import com.pridanex.utils.FileUtils;
import com.pridanex.utils.SendPost;
import com.pridanex.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/***
 * 远程数据Plugin
 */
public class GetDatePlugin {
	/**
	 * getCanonicalPath resolves .. and links before the prefix test, so "/root/app/../x" fails.
	 * Appending the separator stops "/root/app2" from passing as inside "/root/app". If resolving
	 * a path fails, the file counts as outside.
	 */
	private static boolean isInside(String rootPath, File file) {
		try {
			String base = new File(rootPath).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	boolean flag = false;
	boolean isloaded = false;
	boolean iserror = false;

	public void getRemoteData(final Handler jsHandler, final WebView webView, final String local,
			final String remote, final String data,final String callbackId) {
		jsHandler.post(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				final PluginManager manager = new PluginManager();
				// 获取远程数据线程
				try {
					// The request runs on a new thread, so the network call does not block the
					// handler's thread, and callbacks come from that worker. Any exception in the
					// worker reports false.
					new Thread() {
						@Override
						public void run() {
							try {
								
								Map<String, String> parames = new HashMap<String, String>();
								// The literal "{}" means no parameters; any other string is parsed
								// by Utils.splitParameter.
								if (!data.equals("{}")) {
									parames = Utils.splitParameter(data);
								} else {
									parames = new HashMap<String, String>();
								}

								String str = SendPost.sendPost(remote, parames);
								// A reply containing "status":"error" is passed back as it is,
								// with success true, and is never stored.
								if (str.indexOf("\"status\":\"error\"") != -1) {
									Bundle bundle=new Bundle();
									bundle.putString("data", str);
									manager.setCallbackContext(jsHandler, webView, true, callbackId, bundle);
									
								} else {
									// 存储
									if(!local.equals("")){
										String rootPath = Environment.getExternalStorageDirectory()
												.toString()
												+ "/Pridanex/app";
										String name = FileUtils.getFilename(local);
										// The target is rootPath plus getOutsideName(local) as the
										// folder and getFilename(local) as the name. If it
										// resolves outside rootPath, the request fails before
										// anything is created.
										File file = new File(rootPath
												+ FileUtils.getOutsideName(local), name);
										if (!isInside(rootPath, file)) {
											manager.setCallbackContext(jsHandler, webView, false, callbackId, null);
											return;
										}
										File parentDir = new File(FileUtils.getOutsideName(rootPath
												+ FileUtils.getOutsideName(local)));
										if (!parentDir.exists()) {
											parentDir.mkdirs();
										}
										// An existing file is deleted and then recreated by
										// FileOutputStream. Otherwise its folder is made and an
										// empty file is created, and any failure there is reported
										// as false.
										if (file.exists()) {
											file.delete();
										} else {
											try {
												File dir = new File(rootPath
														+ FileUtils.getOutsideName(local));
												if (!dir.exists()) {
													dir.mkdirs();
												}
												file.createNewFile();
											} catch (Exception e) {
												manager.setCallbackContext(jsHandler, webView, false, callbackId, null);
												e.printStackTrace();
												return;
											}
										}
										FileOutputStream fos = new FileOutputStream(file);
										fos.write(str.getBytes());
										fos.close();
									}
									
									Bundle bundle=new Bundle();
									bundle.putString("data", str);
									manager.setCallbackContext(jsHandler, webView, true, callbackId, bundle);
								}

							} catch (Exception e) {
								manager.setCallbackContext(jsHandler, webView, false, callbackId, null);
								e.printStackTrace();
								return;
							}
						}
					}.start();

				} catch (Exception e1) {
					manager.setCallbackContext(jsHandler, webView, true, callbackId, null);
					e1.printStackTrace();
					return;
				}

			}
		});
	}

	/***
	 * 读取 本地数据
	 * 
	 * @param jsHandler
	 * @param webView
	 * @param local
	 * @param callbackId
	 */
	public void getLocalData(final Handler jsHandler, final WebView webView, final String local,final String callbackId) {
		jsHandler.post(new Runnable() {
			final PluginManager manager = new PluginManager();

			@SuppressWarnings("static-access")
			@Override
			public void run() {
				String rootPath = Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
				File file = new File(rootPath + local);
				// A local path starting with "_db/" is checked against the narrower
				// rootPath+"_db". For example, "_db/x.json" gives .../Pridanex/app_db/x.json,
				// which lies inside .../Pridanex/app_db. "/news/a.json" gives
				// .../Pridanex/app/news/a.json, inside .../Pridanex/app.
				if (file.exists() && isInside(local.startsWith("_db/") ? rootPath + "_db" : rootPath, file)) {
					BufferedReader in;
					try {
						in = new BufferedReader(new FileReader(rootPath + local));
					} catch (FileNotFoundException e) {
						manager.setCallbackContext(jsHandler, webView, false, callbackId, null);
						e.printStackTrace();
						return;
					}
					StringWriter out = new StringWriter();
					int b;
					char[] buffer = new char[1024];
					try {
						// The file is read in 1024-char chunks. An IOException stops the reading
						// and is printed, and whatever was read is still returned.
						while ((b = in.read(buffer)) != -1) {
							out.write(buffer, 0, b);
						}
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String str = out.toString();
					if (str.length() > 0) {
						// A trailing comma is replaced by "]}", so {"list":[{"a":1}, becomes
						// {"list":[{"a":1}]}. An empty file is returned as an empty string with
						// success true.
						if (str.substring(str.length() - 1).equals(",")) {
							str = str.substring(0, str.length() - 1);
							str = str + "]}";
						}
					}
					Bundle bundle=new Bundle();
					bundle.putString("data", str);
					manager.setCallbackContext(jsHandler, webView, true, callbackId, bundle);
					
				} else {
					manager.setCallbackContext(jsHandler, webView, false, callbackId, null);
					return;
				}
			}
		});
	}

}

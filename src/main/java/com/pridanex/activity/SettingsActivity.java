/*
 * Shows the settings page in a WebView like the other screens, and also drives an app self-update
 * with a progress notification. onClick on the test view must call initNotify before
 * startDownloadNotify, because mBuilder, which every handler message uses, is only created there.
 * DownloadThread fetches a version JSON, compares it with the installed versionCode, and streams
 * the new package to apkPath. Meanwhile a poller thread posts progress messages to myhander, which
 * updates the notification on the main thread and, on completion, checks the package signature
 * before launching the installer.
 */
package com.pridanex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.data.Datas;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.FileUtils;
import com.pridanex.utils.ScreamAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener {
	private WebView webview;
	private String sdcardHead;
	private boolean isload = false;
	Context cxt;
	String url, extras, title;
	Intent intent;
	NotificationCompat.Builder mBuilder;
	public NotificationManager mNotificationManager;
	private Handler mHandler;

	/**
	 * Every notify call reuses this id, so each update replaces the single notification instead of
	 * adding another.
	 */
	int notifyId = 102;
	String apkPath;

	int progress = 0;
	/**
	 * When true, showProgressNotify shows an indeterminate bar instead of a 0–100 value.
	 */
	public Boolean indeterminate = false;
	public boolean isPause = false;

	public boolean isCustom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.settings);
		init();
		ScreamAdapter screamAdapter = new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay,
				R.id.blank_web_lay);
	}

	private void init() {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Activity.NOTIFICATION_SERVICE);
		// The downloaded package is written here, then checked, and either installed or deleted
		// from this same path.
		apkPath = Environment.getExternalStorageDirectory() + "/Pridanex/app/yirenren.apk";
		sdcardHead = "file://"
				+ Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
		intent = getIntent();
		url = intent.getStringExtra("url");
		extras = intent.getStringExtra("extras");

		webview = (WebView) findViewById(R.id.blank_webview);

		PluginManager pManager = new PluginManager();
		// Unlike the other screens, this handler carries Datas.ResultCode.LOGOUT, and it must
		// exist before AddWebSettings receives it.
		mHandler = new ActivityHandlder(this,Datas.ResultCode.LOGOUT);
		pManager.AddWebSettings(this, webview, mHandler, "NativePlugin");
		myloadUrl(webview, isload, url);

		LinearLayout backl = (LinearLayout) findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
	}

	private void myloadUrl(WebView webView, boolean isload, String url) {
		System.out.println(sdcardHead + url);
		if (!isload && FileUtils.isInAppFolder(url)) {
			System.out.println("进入");
			webView.loadUrl(sdcardHead + url);
		}
	}

	private class MyclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@SuppressLint("InlinedApi")
	private void initNotify() {
		// The first content intent wraps an empty Intent; message 3 later replaces it with the
		// installer intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), 0);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setSmallIcon(R.drawable.smallicon);
	}

	public void showProgressNotify() {
		mBuilder.setContentTitle("等待下载").setTicker("开始下载");
		if (indeterminate) {
			mBuilder.setProgress(0, 0, true);
		} else {
			// Determinate bar out of 100; for example, a progress of 40 fills 40 percent.
			mBuilder.setProgress(100, progress, false);
		}
		mNotificationManager.notify(notifyId, mBuilder.build());
	}
	

	/**
	 * The bar is shown only while progress is below 100 and a download thread exists; otherwise it
	 * is zeroed and hidden.
	 */
	private void showCustomProgressNotify(String status) {
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(),R.layout.notice_view);
		// 设置自定义View中的图片
		mRemoteViews.setImageViewResource(R.id.custom_progress_icon,R.drawable.ic_launcher);
		mRemoteViews.setTextViewText(R.id.tv_custom_progress_title, "下载");
		mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, status);
		if (progress < 100 && downloadThread != null) {
			mRemoteViews.setProgressBar(R.id.custom_progressbar, 100, progress,
					false);
			mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);
		} else {
			mRemoteViews.setProgressBar(R.id.custom_progressbar, 0, 0, false);
			mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.GONE);
		}
	}



	@SuppressLint("HandlerLeak")
	public void setNotify(int progress) {
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	public void startDownloadNotify() {
		isPause = false;

		// A running thread is left alone, so repeated clicks don't start parallel downloads; a
		// finished thread is replaced.
		if (downloadThread == null || !downloadThread.isAlive()) {
			downloadThread = new DownloadThread();
			downloadThread.start();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test:
			initNotify();
			startDownloadNotify();
			break;
		default:
			break;
		}

	}



	/**
	 * Background threads call this to move work onto myhander, which was created on the main
	 * thread, so notification and startActivity calls happen there.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		myhander.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler myhander = new Handler() {

		public void handleMessage(Message msg) {
			// Message codes: 0 shows the initial notification, 1 changes its title, 2 refreshes
			// the progress bar, and 3 handles completion.
			switch (msg.what) {
			case 0:
				showProgressNotify();
				break;
			case 1:
				mBuilder.setContentTitle("下载中");
				break;
			case 2:
				setNotify(now_progress);
				break;
			case 3:
				showCustomProgressNotify("下载完成");
				mBuilder.setContentTitle("下载完成");
				mNotificationManager.notify(notifyId, mBuilder.build());
				// If the archive's package name or signature set differs from the installed app's,
				// the file is deleted and no install starts.
				if (!hasInstalledSignature(apkPath)) {
					new File(apkPath).delete();
					break;
				}
				// Installer intent for the downloaded file; it becomes the notification's tap
				// action and is also started immediately.
				Intent resultIntent = new Intent();
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				resultIntent.setAction(Intent.ACTION_VIEW);
				resultIntent
						.setDataAndType(Uri.fromFile(new File(apkPath)),
								"application/vnd.android.package-archive");
				resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						SettingsActivity.this, 0, resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				mNotificationManager.notify(notifyId, mBuilder.build());
				startActivity(resultIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Signatures are compared as sets, so their order doesn't matter. Missing archive info, no
	 * signatures, a different package name, or no installed signatures all return false.
	 */
	private boolean hasInstalledSignature(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			return installed != null
					&& new HashSet<Signature>(Arrays.asList(installed))
							.equals(new HashSet<Signature>(Arrays
									.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Written by the download thread and read by the poller and handler; 100 means done and -1
	 * means failed, and either value ends the poller loop.
	 */
	private int now_progress = 0;
	private int fileSize = 0;
	/**
	 * Running byte count; fileSize holds Content-Length, which is -1 when unknown, and then
	 * now_progress stays 0 until it is forced to 100.
	 */
	private int downLoadFileSize = 0;
	DownloadThread downloadThread;

	class DownloadThread extends Thread {
		private String url = null;

		public void run() {
			String version = null;
			String jsonstr = FileUtils
					.httpGetString("http://updates.example/package/apk/version.json");

			// Malformed or missing JSON ends run here, before any notification is posted.
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				version = jsonObject.getString("version");
				url = jsonObject.getString("url");
			} catch (JSONException e2) {
				e2.printStackTrace();
				return;
			}
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo("com.pridanex.main",
						0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int currentVersion = info.versionCode;
			// Any mismatch triggers a download, not only a higher number; for example, installed
			// 12 against remote "12" skips, while remote "11" downloads.
			if (!String.valueOf(currentVersion).equals(version)) {
				now_progress = downLoadFileSize = 0;
				sendMsg(0);
				// Poller: sends message 1 once, then message 2 every 100 ms until now_progress
				// reaches 100 or -1.
				new Thread(new Runnable() {
					public void run() {
						sendMsg(1);
						while (true) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (now_progress == 100 || now_progress == -1) {
								break;
							}
							sendMsg(2);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Runnable declares no interrupt(), so this call interrupts the enclosing
						// DownloadThread.
						interrupt();
					}
				}).start();
				try {
					URL url_down = new URL(url);
					HttpURLConnection ucon = (HttpURLConnection) url_down
							.openConnection();
					ucon.setRequestMethod("GET");
					ucon.connect();
					fileSize = ucon.getContentLength();
					InputStream is = ucon.getInputStream();
					byte[] buffer = new byte[1024 * 100];
					int numread;
					FileOutputStream fos = new FileOutputStream(apkPath);

					while ((numread = is.read(buffer)) != -1) {
						fos.write(buffer, 0, numread);
						downLoadFileSize += numread;
						if (fileSize > 0) {
							// Multiplies as long so large files don't overflow int; for example,
							// 3,000,000 of 6,000,000 bytes gives 300,000,000 / 6,000,000 = 50.
							now_progress = (int) (downLoadFileSize * 100L / fileSize);
						}
					}
					ucon.disconnect();
					// Set to 100 so the poller stops and the bar shows full even without a
					// Content-Length, then message 3 runs the signature check and install.
					now_progress = 100;
					sendMsg(2);
					sendMsg(3);
					fos.close();
					is.close();
				} catch (Exception e1) {
					// Setting -1 stops the poller; no failure message is sent to the handler.
					now_progress = -1;
					e1.printStackTrace();
				}
			}
		}
	}
}

/*
 * Startup screen that, on a worker thread, unpacks the bundled web files and database from the APK
 * assets to external storage when the stored versionCode is older than the installed one, or when
 * the app folder is missing. After a 3-second delay it opens the guide when the version changed,
 * or the main screen otherwise. The worker posts a delayed message to mHandler, which runs on the
 * main thread, starts the next activity and finishes this one. onDestroy drops pending messages,
 * so leaving early opens nothing.
 */
package com.pridanex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.pridanex.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class SplashActivity extends Activity {
	private final boolean isCopy = false;
	/**
	 * Counted from when the worker finishes copying, so the total wait is copy time plus 3
	 * seconds.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000;

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	boolean isFirstIn = false;
	String sdPath;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		new init().start();

	}

	@Override
	protected void onDestroy() {
		// 离开启动页后不再打开主页或引导页
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void copyAssetsZip(Context context, String sdpath, String folder,
			String zipName) {
		// mkdirs creates the target folder before anything is copied, and the ".nomedia" marker
		// keeps media scanners from indexing it; failures are only logged and copying goes on.
		File nomedia = new File(sdpath + "/", ".nomedia");
		try {
			nomedia.getParentFile().mkdirs();
			nomedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Expects the archive at sdpath/zipName.zip after the copy, e.g.
		// ".../Pridanex/app/app.zip", and extracts it into sdpath.
		FileUtils.CopyAssets(context, folder, sdpath);
		FileUtils f = new FileUtils();
		File file = new File(sdpath + "/" + zipName + ".zip");
		try {
			f.upZipFile(file, sdpath + "/");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GO_HOME:
				goHome();

				break;
			case GO_GUIDE:
				goGuide();
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		SplashActivity.this.startActivity(intent);
		// Finishing keeps the splash screen out of the back stack.
		SplashActivity.this.finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}

	/**
	 * Runs the version check and file work off the main thread so unpacking does not block the UI.
	 */
	private class init extends Thread {
		public void run() {
			sdPath = Environment.getExternalStorageDirectory().toString()
					+ "/Pridanex/app";

			PackageInfo packageInfo = null;
			try {
				packageInfo = getPackageManager().getPackageInfo(
						"com.pridanex.main", 0);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			int currentVersion = packageInfo.versionCode;

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(SplashActivity.this);
			// The default of 0 makes a first install count as newer: stored 0 and installed 5
			// unpack and store 5, then the next launch compares 5 with 5 and goes home.
			int lastVersion = prefs.getInt("versionCode", 0);
			
			if (currentVersion > lastVersion) {
				copyAssetsZip(SplashActivity.this, sdPath, "app", "app");
				copyAssetsZip(SplashActivity.this, sdPath + "_db", "app_db",
						"app_db");
				// The version is stored after both copy calls return, whether or not extraction
				// succeeded; commit writes synchronously on this worker thread.
				prefs.edit().putInt("versionCode", currentVersion).commit();
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			} else {
				// Same version but the app folder is gone, so files are unpacked again without
				// showing the guide; only the app folder is checked, not the "_db" one.
				File newfile = new File(sdPath);
				if (!newfile.exists()) {
					copyAssetsZip(SplashActivity.this, sdPath, "app", "app");
					copyAssetsZip(SplashActivity.this, sdPath + "_db",
							"app_db", "app_db");
				}
				mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			}
		}
	}
}

/*
 * Checks a remote JSON version file against the installed version name, offers an update dialog,
 * downloads the APK to external storage with a progress notification, and opens the system
 * installer once the archive's signatures match the running app. All UI work goes through one
 * Handler: background threads only post integer codes with sendMsg, and handleMessage turns them
 * into notifications and dialogs on the Handler's thread. The download thread writes now_progress,
 * and a second poller thread reads it every 100 ms and posts refreshes until it reaches 100 or -1.
 * initNotify must run before any notification code because it creates the builder, the manager and
 * apkPath. The update dialog's positive button calls it right before starting the download.
 */
package com.pridanex.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pridanex.main.R;
import com.pridanex.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApp {
    /**
     * Static, so every instance shares the manager set by the most recent initNotify call.
     */
    private static NotificationManager mNotificationManager;
    String apkPath;
    NotificationCompat.Builder mBuilder;
    /**
     * A single fixed id, so each notify call replaces the same progress notification instead of
     * adding a new one.
     */
    int notifyId = 102;
    /**
     * Read by the two show methods; the download loop writes now_progress, not this field.
     */
    int progress = 0;
    DownloadThread downloadThread;
    /**
     * When true, showProgressNotify shows an indeterminate bar instead of a 0-100 one.
     */
    public Boolean indeterminate = false;
    public boolean isPause = false;
    public boolean isCustom = false;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs UpdateApp, and construction on a thread without a Looper throws. Codes: 0 waiting
     * notification, 1 downloading title, 2 progress refresh, 3 finished and install, 4 update
     * prompt, 5 already-latest dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler myhander = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    showProgressNotify();
                    break;

                case 1:
                    // Only changes the builder; the new title appears on the next notify, which
                    // comes from the code 2 refreshes.
                    mBuilder.setContentTitle("下载中");
                    break;
                case 2:
                    // Reads now_progress on the Handler thread while the download thread writes
                    // it, so the bar shows the last value written, e.g. 37 for 37%.
                    setNotify(now_progress);
                    break;
                case 3:
                    showCustomProgressNotify("下载完成");
                    mBuilder.setContentTitle("下载完成");
                    // Posts the finished state before the signature check, so the notification
                    // reads finished even when the file is deleted next.
                    mNotificationManager.notify(notifyId, mBuilder.build());

                    // A downloaded archive that fails the signature match is deleted and never
                    // offered for installation.
                    if (!hasInstalledAppSignature(apkPath)) {
                        new File(apkPath).delete();
                        break;
                    }

                    // 安装应用
                    Intent resultIntent = new Intent();
                    // NEW_TASK lets the installer start from this non-activity class's context
                    // use; the file Uri points directly at apkPath on external storage with the
                    // APK MIME type.
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.setAction(android.content.Intent.ACTION_VIEW);
                    resultIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                    activity.startActivity(resultIntent);
                    break;
                case 4:
                    // Uses the version string stored by checkVersion. Choosing update sets up the
                    // notification state and then starts the download; the negative button only
                    // closes the dialog.
                    Dialog dialog = new AlertDialog.Builder(activity)
                            .setTitle("软件更新")
                            .setMessage("发现新版本：" + version + "\n是否立即更新")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initNotify();
                                    startDownloadNotify();

                                }
                            })
                            .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).create();
                    dialog.show();
                    break;
                case 5:
                    // Reached only when checkVersion ran with isPlugin true and the versions
                    // matched; the button does nothing beyond closing the dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle("版本信息").setMessage("当前为最新版本")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialoginterface, int i) {
                                }
                            }).show();
                    break;
            }
        }
    };
    private String version;
    private int now_progress = 0;
    private int fileSize = 0;
    private int downLoadFileSize = 0;
    private String url = null;
    private Activity activity;

    public UpdateApp(Activity act) {
        activity = act;
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    public void initNotify() {
        mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed file name, so each download overwrites the APK left by the previous one.
        apkPath = Environment.getExternalStorageDirectory() + "/Pridanex/app/yirenren.apk";
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 1, new Intent(), 0);
        mBuilder = new NotificationCompat.Builder(activity);
        // Not ongoing, so the user can swipe the notification away while the download continues.
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.drawable.smallicon);
    }

    public void showProgressNotify() {
        mBuilder.setContentTitle("等待下载").setTicker("开始下载");
        if (indeterminate == true) {
            mBuilder.setProgress(0, 0, true);
        } else {
            mBuilder.setProgress(100, progress, false);
        }
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * Builds custom notification views from status and the progress field. The bar gets a 0-100
     * range and is visible only while progress is under 100 and a download thread exists;
     * otherwise it gets an empty range and is hidden.
     */
    public void showCustomProgressNotify(String status) {
        RemoteViews mRemoteViews = new RemoteViews(activity.getPackageName(), R.layout.notice_view);
        mRemoteViews.setImageViewResource(R.id.custom_progress_icon, R.drawable.ic_launcher);
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_title, "下载");
        mRemoteViews.setTextViewText(R.id.tv_custom_progress_status, status);
        if (progress < 100 && downloadThread != null) {
            mRemoteViews.setProgressBar(R.id.custom_progressbar, 100, progress, false);
            mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);
        } else {
            mRemoteViews.setProgressBar(R.id.custom_progressbar, 0, 0, false);
            mRemoteViews.setViewVisibility(R.id.custom_progressbar, View.GONE);
        }
    }

    /**
     * Refreshes the same notification id with a determinate 0-100 bar; the parameter shadows the
     * progress field.
     */
    public void setNotify(int progress) {
        mBuilder.setProgress(100, progress, false);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * Runs the request on a new thread and reports back only through codes 4 and 5, so it can be
     * called from the UI thread. isPlugin decides whether a matching version shows the
     * already-latest dialog (true) or stays silent (false).
     */
    public void checkVersion(final boolean isPlugin) {

        new Thread(new Runnable() {
            public void run() {

                String jsonstr = FileUtils.httpGetString("http://www.app-vendor.example/package/apk/version.json");

                // A response of exactly {} skips the check without any message.
                if (!"{}".equals(jsonstr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonstr);
                        version = jsonObject.getString("version");
                        url = jsonObject.getString("url");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        // A response without version or url strings ends the check silently.
                        return;
                    }
                    PackageInfo info = null;
                    try {
                        info = activity.getPackageManager().getPackageInfo("com.pridanex.main", 0);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    String currentVersion = info.versionName;

                    // Plain string equality: any difference triggers the update prompt, including
                    // a server version lower than the installed one. For example, installed 1.2.0
                    // and server 1.2 count as different.
                    if (currentVersion.equals(version) == true) {
                        if (isPlugin == true) {
                            sendMsg(5);
                        }
                    } else {
                        sendMsg(4);
                    }
                }
            }
        }).start();
    }

    /**
     * Clears isPause and starts a download only when no download thread is alive, so repeated taps
     * during a running download do nothing.
     */
    public void startDownloadNotify() {
        isPause = false;
        if (downloadThread == null || downloadThread.isAlive() == false) {
            downloadThread = new DownloadThread();
            downloadThread.start();
        }
    }

    /**
     * Posts code 0, starts the progress poller, then streams the file on this thread. now_progress
     * is the only channel between the two threads, with 100 meaning done and -1 meaning failed.
     */
    class DownloadThread extends Thread {
        @Override
        public void run() {
            sendMsg(0);
            // 开启进度条thread
            new Thread(new Runnable() {
                public void run() {
                    sendMsg(1);
                    // Polls every 100 ms and stops only when the downloader sets 100 or -1.
                    while (true) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {

                            ex.printStackTrace();
                        }

                        if (now_progress == 100 || now_progress == -1) {
                            break;
                        } else {
                            sendMsg(2);
                        }

                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    interrupt();
                }
            }).start();

            try {
                URL url2 = new URL(url);
                HttpURLConnection ucon = (HttpURLConnection) url2.openConnection();
                ucon.setRequestMethod("GET");
                ucon.connect();

                // getContentLength returns -1 when the server sends no length, which the fileSize
                // > 0 check below handles.
                fileSize = ucon.getContentLength();
                // 获取文件大小
                // receive file
                InputStream is = ucon.getInputStream();
                // A 100 KB buffer. A read may return fewer bytes, so only numread bytes are
                // written.
                byte[] buffer = new byte[1024 * 100];
                FileOutputStream fos = new FileOutputStream(apkPath);
                while (true) {
                    int numread = is.read(buffer);
                    if (numread == -1) {
                        break;
                    }
                    // write to file
                    fos.write(buffer, 0, numread);
                    downLoadFileSize += numread;
                    if (fileSize > 0) {
                        // Multiplying by 100L keeps the product in long range, so files over about
                        // 21 MB don't overflow int. For example, 512,000 of 2,048,000 bytes gives
                        // 51,200,000 / 2,048,000 = 25. With an unknown length the value stays
                        // unchanged until the loop ends.
                        now_progress = (int) (downLoadFileSize * 100L / fileSize);
                    }
                }
                ucon.disconnect();
                // Set to 100 after the loop even when the length was unknown, which stops the
                // poller. Code 2 then shows the full bar and code 3 runs the install step.
                now_progress = 100;
                sendMsg(2);
                sendMsg(3);
                fos.close();
                is.close();
            } catch (Exception e1) {
                // -1 stops the poller; no code 3 is sent, so nothing is installed.
                now_progress = -1;
                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the archive parses, declares the same package name as the running
     * app, and carries a signature set equal to the installed one. Sets ignore order and
     * duplicates, so the same certificates listed in another order still match. Any missing data
     * returns false.
     */
    private boolean hasInstalledAppSignature(String path) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each call uses a fresh Message, and messages from one thread reach handleMessage in the
     * order they were sent.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        myhander.sendMessage(msg);
    }

}

/*
 * Hosts a local web page for doctor authentication and supplies it with uploaded photos for three
 * slots: work card, doctor card and ID card. openPopup stores the slot in position and shows a
 * DoctorPopupWindow. The gallery or camera result returns through onActivityResult, goes through
 * toSmall and an ImgConfirmActivity screen, and the confirmed small image is posted by UploadImg
 * on a background thread. The upload result reaches the main thread through handler, which calls
 * the page's JavaScript callback for the slot current at that moment. Profile data from request
 * code 0 is forwarded to the page's onProfileSave.
 */
package com.pridanex.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ImgConfirmActivity;
import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.data.Datas;
import com.pridanex.data.Login;
import com.pridanex.img.ImageTools;
import com.pridanex.img.ImageYa;
import com.pridanex.img.PhotoUtils;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.FileUtils;
import com.pridanex.utils.ScreamAdapter;
import com.pridanex.utils.SendPost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoctorAuthActivity extends Activity {
    private boolean isload = false;
    Context cxt;
    String title, url, extras;
    private String sdcardHead;

    Intent intent;
    private WebView webview;
    private Handler mHandler;

    private DoctorPopupWindow popupWindow;
    /**
     * The slot chosen by the last openPopup call: 1 work card, 2 doctor card, 3 ID card. It is
     * also part of the camera file names. It starts at 1, so a result that arrives before any
     * popup goes to the work card callback.
     */
    private int position = 1;
    /**
     * Ends with a slash, so icofoler + "/ya/" yields a double slash that UploadImg later strips.
     */
    String icofoler = Environment.getExternalStorageDirectory() + "/Pridanex/app/";
    String tmpImg = "test.jpg";
    PhotoUtils pUtils = new PhotoUtils();
    /**
     * The path of the last gallery image. Its file name locates the small copy under ya once
     * confirmation returns.
     */
    private String yapic = "";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    String pic = msg.what == 1 ? msg.getData().getString("pic") : "{}";
                    switch (position) {
                        case 1:
                            PluginManager pManager = new PluginManager();
                            pManager.requireJavaScript(webview, msg.what == 1, pic, "onUpdateWorkCard");
                            break;
                        case 2:
                            PluginManager pManager1 = new PluginManager();
                            pManager1.requireJavaScript(webview, msg.what == 1, pic, "onUpdateDoctorCard");
                            break;
                        case 3:
                            PluginManager pManager2 = new PluginManager();
                            pManager2.requireJavaScript(webview, msg.what == 1, pic, "onUpdateIDCard");
                            break;
                        default:
                            break;

                    }

                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cxt = this;
        setContentView(R.layout.doctorauth);
        this.init();
        ScreamAdapter screamAdapter = new ScreamAdapter();
        screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);


    }

    private void init() {
        sdcardHead = ("file://" + Environment.getExternalStorageDirectory().toString()
                + "/Pridanex/app");
        intent = getIntent();
        url = intent.getStringExtra("url");
        extras = intent.getStringExtra("extras");
        webview = (WebView) findViewById(R.id.blank_webview);
        PluginManager pManager = new PluginManager();
        mHandler = new ActivityHandlder(this,Datas.doctorResult);
        pManager.AddWebSettings(this, webview, mHandler, "NativePlugin");
        myloadUrl(webview, isload, url);
        LinearLayout backl = (LinearLayout) findViewById(R.id.blank_back);
        backl.setOnClickListener(new MyclickListener());
        LinearLayout layout = (LinearLayout) findViewById(R.id.title_right);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginManager manager = new PluginManager();
                // The title-right button only asks the page to run showImgDialog with an empty
                // JSON object.
                manager.requireJavaScript(webview, true, "{}", "showImgDialog");
            }
        });
    }

    private void myloadUrl(WebView webView, boolean isload, String url) {

        if (!isload && FileUtils.isInAppFolder(url)) {
            webView.loadUrl(sdcardHead + url);
        }
    }


    /**
     * id becomes position before the popup opens, so later image results are routed to that slot's
     * callback.
     */
    public void openPopup(int id) {
        this.position = id;
        popupWindow = new DoctorPopupWindow(this, id);

        popupWindow.showAtLocation((View) this.findViewById(R.id.blank_web_lay),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles the result in three passes. The first goes by resultCode alone, whatever the
     * request, for the confirmation screens; the second goes by requestCode for the pickers and
     * profile data; the last is a catch-all for request 0. A missing small image returns early,
     * which skips the later passes and super.onActivityResult.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageYa ya = new ImageYa();
        switch (resultCode) {
            case Datas.img_confirm_back:
                // 调用相册
                pUtils.toPhoto(this, Datas.tophoto);
                break;
            case Datas.img_confirm:// 相册压缩图片返回
                // 小图地址
                String sdpath = icofoler + "/ya/" + FileUtils.getFilename(yapic);
                if (new File(sdpath).exists() == false) {
                    showPicError(cxt);
                    return;
                } else {
                    UploadImg(sdpath);
                }
                break;
            case Datas.camera_confirm:// 拍照压缩图片返回
                // 小图地址
                sdpath = icofoler + "/ya/" + Login.getInstance().getiCustomerId() + "_" + position + ".jpg";
                if (new File(sdpath).exists() == false) {
                    showCameraError(cxt);
                    return;
                } else {
                    UploadImg(sdpath);
                }
                break;
            default:
                break;
        }
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    // Request 0 with proresultcode forwards the data extra to the page; other
                    // result codes for request 0 are handled by the block after this switch.
                    case Datas.proresultcode:
                        String backdata = data.getStringExtra("data");
                        PluginManager pManager = new PluginManager();
                        pManager.requireJavaScript(webview, true, backdata, "onProfileSave");
                        break;
                }
                break;
            case Datas.tophoto:// 相册
                if (resultCode == RESULT_OK) {
                    // 处理压缩图片
                    Uri photoUri = data.getData();
                    // Resolves the content Uri to a file path for toSmall; the confirm screen gets
                    // the original Uri with type 1 and answers with img_confirm.
                    String result = ImageTools.Uri2truePath(this, photoUri);
                    ya.toSmall(320, 0, result);
                    yapic = result;
                    Intent intent = new Intent(cxt, ImgConfirmActivity.class);
                    intent.setData(photoUri);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, Datas.img_confirm);
                }
                break;
            case Datas.tocamera:// 拍照
                if (resultCode == RESULT_OK) {
                    try {
                        // 拍照原图地址
                        String path = Environment.getExternalStorageDirectory() + "/Pridanex/app/"
                                + Login.getInstance().getiCustomerId() + "_" + position + ".jpg";
                        ya.toSmall(320, 0, path);
                        // 小图地址
                        String yaPath = Environment.getExternalStorageDirectory() + "/Pridanex/app/ya/"
                                + Login.getInstance().getiCustomerId() + "_" + position + ".jpg";
                        // After toSmall, the code expects the small copy under ya with the same
                        // name; if it is missing, the flow stops with a message.
                        if (new File(yaPath).exists() == false) {
                            showPicError(cxt);
                            return;
                        } else {
                            Intent intent = new Intent(cxt, ImgConfirmActivity.class);
                            // The confirm screen gets the original camera file with type 2, and
                            // its answer comes back as camera_confirm.
                            intent.putExtra("url", path);
                            intent.putExtra("type", 2);

                            startActivityForResult(intent, Datas.camera_confirm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Results arriving with proresultcode as the request code are forwarded the same way
            // as request 0.
            case Datas.proresultcode:
                String backdata = data.getStringExtra("data");
                PluginManager pManager = new PluginManager();
                pManager.requireJavaScript(webview, true, backdata, "onProfileSave");
                break;
        }
        // Excludes proresultcode because the request-0 switch already forwarded that case, so the
        // page never receives the same data twice.
        if (data != null && requestCode == 0 && resultCode != Datas.proresultcode) {
            try {
                String backdata = data.getStringExtra("data");
                PluginManager pManager = new PluginManager();
                pManager.requireJavaScript(webview, true, backdata, "onProfileSave");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on a new thread because encoding and the network post block. Results go back only
     * through handler messages 1 and 2.
     */
    private void UploadImg(final String path) {
        new Thread(new Runnable() {

            public void run() {
                String base64 = null;
                try {
                    base64 = ImageTools.encodeBase64File(new File(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 传入参数
                Map<String, String> parameters = new HashMap<String, String>();
                // Wraps the base64 text in a JSON string with the JPEG type and sends it as the
                // base64 form field, alongside fixed dir, path and zoom values.
                String basehead = "{\"filetype\":\"image/jpeg\",\"noHead\":\"" + base64 + "\"}";
                parameters.put("base64", basehead);
                parameters.put("dir", "diy");
                parameters.put("path", "user");
                parameters.put("zoom", "0");
                // 上传
                String str = SendPost.sendPost("http://www.app-vendor.example//admin/ashx/uploadbase64.ashx", parameters);
                // 删除本地图片
                File file = new File(path.replace("//ya", ""));
                file.delete();
                // 处理返回信息
                Message msg = new Message();
                try {
                    JSONObject rustsjon = new JSONObject(str);
                    // Prefixes the stored name with /user to match the path field sent above. For
                    // example, oname /abc.jpg gives {"icon":"/user/abc.jpg"}.
                    String picUrl = "/user" + rustsjon.getString("oname");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("icon", picUrl);
                    JSONObject picobj = new JSONObject(map);
                    Bundle bundle = new Bundle();
                    Log.d("appdebug", picobj.toString());
                    bundle.putString("pic", picobj.toString());
                    msg.what = 1;
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    // Any parse failure, including a null response or a missing oname, reports
                    // code 2.
                    msg.what = 2;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }


            }
        }).start();
    }

    /**
     * Shown when a confirmed gallery image or the camera's small copy before confirmation is
     * missing.
     */
    private void showPicError(Context context) {

        Toast.makeText(cxt, "图像处理出错,请重新先择图片", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when the small camera image is missing after confirmation.
     */
    private void showCameraError(Context context) {

        Toast.makeText(cxt, "图像处理出错,请重新拍摄", Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes this activity without setting a result.
     */
    private class MyclickListener implements View.OnClickListener {
        public MyclickListener() {
        }

        @Override
        public void onClick(View v) {
            Log.d("appdebug", "后退");
            DoctorAuthActivity.this.finish();
        }
    }


}

/*
 * Hosts a local HTML profile page in a WebView and lets the user replace the avatar. The header
 * button opens a CameraPopupWindow, and camera or gallery choices go through PhotoUtils.
 * onActivityResult chains the results: a camera shot in tmp.jpg, or a gallery image, is passed to
 * corpPhoto, and request code 0x72 starts a background upload of the corpImg file. The upload
 * thread stores the reply in picJson and signals the main-thread handler, which calls the page's
 * onUpdateUserIcon and pushes the same image to the chat SDK profile. Leaving by back or by the
 * header button returns Datas.updateUserIcon with the launching intent.
 */
package com.pridanex.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.data.Datas;
import com.pridanex.data.Login;
import com.pridanex.img.ImageTools;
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

public class ProfileActivity extends Activity{
	private boolean isload=false;
	private WebView webview;
	private static String tmpImg="tmp.jpg";
	/**
	 * Evaluated once per instance from the current login; for example, customer 42 gives "42.jpg".
	 * The camera crop, the upload and updateIco all use this name.
	 */
	private String corpImg=Login.getInstance().getiCustomerId()+".jpg";
	/**
	 * The upload thread writes this just before it posts UploadSuccess, and only the handler reads
	 * it when that message arrives, so sending the message orders the write before the read.
	 */
	private String picJson;
	PhotoUtils pUtils;
	final int UploadSuccess=0x65;
	String title, url, extras;
	Context cxt;
	Intent intent;
	private Handler mHandler;
	private String sdcardHead;
	private String icofoler;
	private CameraPopupWindow  popupWindow;//修改头像弹出菜单
	/**
	 * Dismisses the menu, then starts either a capture into icofoler/tmp.jpg or a gallery pick.
	 * The request code picks the onActivityResult branch that continues the flow.
	 */
	@SuppressLint("InflateParams")
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			popupWindow.dismiss();
			switch (v.getId()) {
			case R.id.camera_btn:
                 pUtils.toCamera(ProfileActivity.this,icofoler,tmpImg,Datas.tocamera);
				break;
			case R.id.photo_btn:
				pUtils.toPhoto(ProfileActivity.this,Datas.tophoto);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		this.setContentView(R.layout.profile);
		init();
		ScreamAdapter  screamAdapter= new ScreamAdapter();
		screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);
	}
	public void openPopup() {
		popupWindow = new CameraPopupWindow(this, itemsOnClick);
		popupWindow.showAtLocation((View) this.findViewById(R.id.blank_web_lay),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void init() {
		icofoler= Environment.getExternalStorageDirectory() + "/Pridanex/app/";
		 pUtils=new PhotoUtils();
		sdcardHead = "file://"+Environment.getExternalStorageDirectory().toString()+"/Pridanex/app";
		intent = getIntent();
		url = intent.getStringExtra("url");
		extras = intent.getStringExtra("extras");
		webview = (WebView)findViewById(R.id.blank_webview);
		PluginManager pManager=new PluginManager();
		mHandler = new ActivityHandlder(this,Datas.proresultcode);
		pManager.AddWebSettings(ProfileActivity.this,webview, mHandler,"NativePlugin");
		myloadUrl(webview, isload, url);
		LinearLayout backl= (LinearLayout)this.findViewById(R.id.blank_back);
		backl.setOnClickListener(new MyclickListener());
		LinearLayout avatarBtn= (LinearLayout)this.findViewById(R.id.top_right_lay);
		avatarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// 菜单尚未创建时先创建并显示
				if (popupWindow == null) {
					openPopup();
					return;
				}
				// Later taps reuse the same popup instance instead of building a new one.
				popupWindow.showAtLocation((View) ProfileActivity.this.findViewById(R.id.blank_web_lay),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}
	
	private class MyclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d("devlog","后退");
			// Uses the same result code and original intent as onBackPressed, so the caller sees
			// one outcome whichever way the user leaves.
			setResult(Datas.updateUserIcon, intent);
           finish();		
		}
		
	}
	
	private void myloadUrl(WebView webView,boolean isload,String url){
		if(!isload && FileUtils.isInAppFolder(url)){
			webView.loadUrl(sdcardHead+url);		
		}

	}
	@Override
	public void onBackPressed() {
		setResult(Datas.updateUserIcon, intent);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  Log.d("devlog","re=="+requestCode+"res=="+resultCode+data);
		switch (requestCode) {
		// Code 0 is acted on only when the result is Datas.proresultcode. Its "data" extra goes to
		// the page's onProfileSave, the same as in the proresultcode branch below.
		case 0:
			switch (resultCode) {
			case Datas.proresultcode:
				String backdata=data.getStringExtra("data");
				new PluginManager().requireJavaScript(webview,true,backdata,"onProfileSave");
				break;
			}
			break;		
		case Datas.tocamera:		
			if(resultCode==RESULT_OK){
				Log.d("devlog","相机");
						// Wraps the fixed camera file and crops it into icofoler under corpImg
						// with size 256.
						Uri uri=Uri.fromFile(new File(icofoler,tmpImg));
						pUtils.corpPhoto(ProfileActivity.this, uri,icofoler,corpImg,256);		
			}
			break;
		// For request code 0x72 with RESULT_OK, the corpImg file is read, encoded and posted off
		// the main thread, because Android forbids network calls on the main thread.
		case 0x72:
			if(resultCode==RESULT_OK){
				// 在后台线程上传裁剪后的头像
				new Thread(new Runnable() {

					@Override
					public void run() {
						String base64 = null;
						String basehead;
						try {
							base64 = ImageTools.encodeBase64File(
									new File(icofoler+"/"+corpImg));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// If encoding throws, base64 stays null and the JSON text below carries
						// the word null in its place.
						Map<String, String> parameters = new HashMap<String, String>();
						basehead = "{\"filetype\":\"image/jpeg\","
								+ "\"noHead\":\""
								+ base64+"\"}";
						parameters.put("base64", basehead);
						parameters.put("dir", "diy");
						parameters.put("path", "user");
						parameters.put("zoom", "0");
						String response = SendPost
								.sendPost(
										"http://www.app.example//admin/ashx/uploadbase64.ashx",
										parameters);
						// Any failure lands in the catch and sends what 2 instead; this includes a
						// null or non-JSON reply and a missing "oname" field.
						Message msg = new Message();		
						try {
							JSONObject jsonObj = new JSONObject(response);		
							String picUrl = jsonObj.getString("oname");				
							Map<String, String> map = new HashMap<String, String>();

							map.put("icon", picUrl);
							JSONObject picobj = new JSONObject(map);
							picJson = picobj.toString();
							msg.what = UploadSuccess;
							handler.sendMessage(msg);
						} catch (Exception e) {
							msg.what = 2;
							handler.sendMessage(msg);
							e.printStackTrace();
						}
						
					}

				}).start();
			}
			break;
		case Datas.tophoto:
			if(resultCode==RESULT_OK){
				Uri photoUri = data.getData();  		
			        // Recomputes the customer-id file name from the current login instead of
			        // reading corpImg.
			        pUtils.corpPhoto(ProfileActivity.this, photoUri,icofoler,	Login.getInstance().getiCustomerId()+".jpg",256);			        
			}
			break;
		case Datas.proresultcode:
			String backdata=data.getStringExtra("data");
			new PluginManager().requireJavaScript(webview,true,backdata,"onProfileSave");
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Reloads the cropped file from icofoler and hands its bytes to the chat SDK user profile
	 * manager. It is called only from the handler on UploadSuccess.
	 */
	private void updateIco(){	
		String icoPath=icofoler+"/"+corpImg;	
		Bitmap bitmap=ImageTools.getSDBitmap(icoPath);
		byte[] data=ImageTools.Bitmap2Bytes(bitmap);
		((DemoHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().uploadUserAvatar(data);
	}
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch the WebView. Code 0x65 forwards picJson and updates the chat avatar; code 2
	 * reports failure to the page with an empty object.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UploadSuccess:				
				new PluginManager().requireJavaScript(webview,true,picJson,"onUpdateUserIcon");
				updateIco();
				break;
			case 2:
				new PluginManager().requireJavaScript(webview,false,"{}","onUpdateUserIcon");
				break;
			}
		}
	};
}

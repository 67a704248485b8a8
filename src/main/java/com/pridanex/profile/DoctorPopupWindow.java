/*
 * Shows a bottom popup that offers camera capture, a gallery pick or cancel, and passes the first
 * two to PhotoUtils with request codes taken from Datas. The constructor fixes the image file name
 * from the logged-in customer id and the caller's id, then inflates the menu and wires its
 * buttons. The shared listener dismisses the popup before either action starts. A tap on the empty
 * area above the menu panel also closes it.
 */
package com.pridanex.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pridanex.data.Datas;
import com.pridanex.data.Login;
import com.pridanex.img.PhotoUtils;
import com.pridanex.main.R;

@SuppressLint("InflateParams")
public class DoctorPopupWindow extends PopupWindow {
	private Activity activity;
	private String name;
	private int cameraCode = Datas.tocamera;
	private int photoCode = Datas.tophoto;
	private View mMenuView;
	private LinearLayout btn_cancel;
	private LinearLayout btn_camera;
	private LinearLayout btn_photo;
			
			
	@SuppressLint({ "InflateParams", "InlinedApi" })
	@SuppressWarnings("deprecation")
	public DoctorPopupWindow(Activity context,int id) {
		super(context);
		this.activity=context;
		String headname =Login.getInstance().getiCustomerId()+"";
		// For example, customer id 42 and id 3 give "42_3.jpg". The name is fixed here, so a later
		// login change does not alter it.
		this.name = headname+"_"+id+".jpg";

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_camera, null);
		btn_cancel = (LinearLayout)mMenuView.findViewById(R.id.cancel);
		btn_camera = (LinearLayout)mMenuView.findViewById(R.id.camera_btn);
		btn_photo = (LinearLayout)mMenuView.findViewById(R.id.photo_btn);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// The translucent status flag goes on the host activity's window, not on the popup, so
			// it stays after the popup is dismissed.
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);             
		}
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Camera and photo share one listener that branches on the view id. myOnclick is already
		// assigned here because field initializers run after super() and before the constructor
		// body.
		btn_camera.setOnClickListener(myOnclick);
		btn_photo.setOnClickListener(myOnclick);
		//设置弹出窗体的View
		setContentView(mMenuView);
		//设置弹出窗体的宽
		setWidth(LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		setFocusable(true);
		//设置弹出窗体动画效果
		setAnimationStyle(R.style.dialog_bottom);
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		//设置弹出窗体的背景
		setBackgroundDrawable(dw);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// This is the top of pop_layout within mMenuView. An ACTION_UP whose y lies above
				// it counts as a tap outside the panel. Returning true consumes every event that
				// reaches this listener.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});

	}
	private View.OnClickListener  myOnclick = new View.OnClickListener(){
		public void onClick(View v) {
			// The popup is dismissed before either PhotoUtils call runs. The camera file goes
			// under external storage in /Pridanex/app with the name built in the constructor.
			dismiss();
			PhotoUtils pUtils=new PhotoUtils();
			switch (v.getId()) {
			case R.id.camera_btn:
				pUtils.toCamera(activity,Environment.getExternalStorageDirectory() + "/Pridanex/app",name,cameraCode);
				break;
			case R.id.photo_btn:
				pUtils.toPhoto(activity,photoCode);
				break;
			default:
				break;
			}
		}
	};
}

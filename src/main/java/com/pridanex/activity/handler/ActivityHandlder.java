package com.pridanex.activity.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.pridanex.activity.LoginActivity;
import com.pridanex.data.DataActivitys;
import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;
import com.pridanex.main.MainActivity;
import com.pridanex.plugin.PluginManager;
import com.pridanex.plugin.UpdateApp;
import com.pridanex.profile.DoctorAuthActivity;
import com.pridanex.profile.ProfileActivity;
import com.pridanex.shop.PayActivity;

public class ActivityHandlder extends Handler{
	private Activity activity;
	private int resultCode;
	public ActivityHandlder(Activity activity)
	{
		this.activity=activity;
	}
	public ActivityHandlder(Activity activity,int resultCode)
	{
		this.activity=activity;
		this.resultCode=resultCode;
	}
	public void handleMessage(Message msg) 
	{
		PluginManager plugin=new PluginManager();
		Bundle bundle=msg.getData();
		switch (msg.what) 
		{
		case 100:
			break;
		case 101:
			Intent intent=new Intent();
			intent.setClassName(activity, DataActivitys.getPkg(bundle.getString("activityId")));
			intent.putExtra("url", bundle.getString("url"));
			intent.putExtra("data",bundle.getString("data"));
			intent.putExtra("webviewid",bundle.getInt("webviewid"));
			intent.putExtra("callbackId", bundle.getString("callbackId"));
			activity.startActivityForResult(intent, 0);
			break;
		case 102:
			Log.d("simon","直接返回");
			activity.finish();
			break;
		case 103:
			intent=new Intent();
			intent.putExtra("data",bundle.getString("data"));
			activity.setResult(resultCode, intent);
			activity.finish();
			break;
		case 106:
			MainActivity act =(MainActivity) activity;		
			act.getViewPager().setCurrentItem(Integer.parseInt(bundle.getString("position")),false);
			act.getRadiobtn().setChecked(true);
			break;
		case 104:
			Login.getInstance().load();
			plugin.sendJavaScript((WebView)activity.findViewById(bundle.getInt("webviewid")),
					bundle.getBoolean("status"), bundle.getString("data"),bundle.getString("callbackId"));
			break;

		case 1001:
			intent=new Intent(activity,LoginActivity.class);
			intent.putExtra("url", "/mine/login.html");
			activity.startActivityForResult(intent,1001);
			
			return;
		case 105:
			plugin.sendJavaScript((WebView)activity.findViewById(bundle.getInt("webviewid")),
					bundle.getBoolean("status"), bundle.getString("data"),bundle.getString("callbackId"));
			break;
		case 117:
			new UpdateApp(activity).checkVersion(true);
			break;
		case 110:
			DemoApplication.getInstance().setCollection(bundle.getString("data"));
			break;
		case 111:
			plugin.sendJavaScript((WebView)activity.findViewById(bundle.getInt("webviewid")),
					bundle.getBoolean("status"), bundle.getString("data"),bundle.getString("callbackId"));
			break;
		case 118:
			ProfileActivity pActivity=(ProfileActivity) activity;
			pActivity.openPopup();
			break;
		case 125:
			PayActivity payA=(PayActivity) activity;
			String name=bundle.getString("name");
			String desc=bundle.getString("desc");
			String price=bundle.getString("price");
			String id=bundle.getString("id");
			payA.pay(name, desc, price, id);
			break;
		case 126:
			DoctorAuthActivity dAuth=(DoctorAuthActivity) activity;
			dAuth.openPopup(1);
		    break;
		case 127:
			dAuth=(DoctorAuthActivity) activity;
			dAuth.openPopup(2);
			break;
		case 128:
			dAuth=(DoctorAuthActivity) activity;
			dAuth.openPopup(3);
			break;
		default:
			try{
				if (activity!=null) {
					plugin.sendJavaScript((WebView)activity.findViewById(bundle.getInt("webviewid")),
							bundle.getBoolean("status"), bundle.getString("data"),bundle.getString("callbackId"));
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		super.handleMessage(msg);
	}
}

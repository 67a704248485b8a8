/*
 * Routes messages posted for a web page to the activity that owns it. Each msg.what value picks
 * one action: open another activity for a result, finish with a result, switch a tab, open a photo
 * popup, start a payment, or send a callback to a WebView through PluginManager. Arguments travel
 * in the message's Bundle under keys such as "webviewid", "callbackId", "data" and "status".
 * Several cases cast the stored activity to a concrete screen type, so those messages must only
 * reach a handler built with that kind of activity.
 */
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
import com.pridanex.data.Datas;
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
	/**
	 * Result code passed to setResult in the backForResult case; it stays 0 when the one-argument
	 * constructor is used.
	 */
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
		// A new PluginManager is built for every message, but only the cases that send a
		// JavaScript callback use it.
		PluginManager plugin=new PluginManager();
		Bundle bundle=msg.getData();
		switch (msg.what) 
		{
		case Datas.noCallback:
			break;
		case Datas.newpageForResult:
			Intent intent=new Intent();
			// The target class name is looked up from the "activityId" string. The request code is
			// always 0, so the code alone cannot tell these launches apart in onActivityResult.
			intent.setClassName(activity, DataActivitys.getPkg(bundle.getString("activityId")));
			intent.putExtra("url", bundle.getString("url"));
			intent.putExtra("data",bundle.getString("data"));
			intent.putExtra("webviewid",bundle.getInt("webviewid"));
			intent.putExtra("callbackId", bundle.getString("callbackId"));
			activity.startActivityForResult(intent, 0);
			break;
		case Datas.back:
			Log.d("simon","直接返回");
			activity.finish();
			break;
		case Datas.backForResult:
			intent=new Intent();
			intent.putExtra("data",bundle.getString("data"));
			activity.setResult(resultCode, intent);
			activity.finish();
			break;
		case Datas.gofragment2:
			// Throws ClassCastException unless the activity is a MainActivity. "position" must be
			// a decimal string; for example, "2" selects page 2 without animation.
			MainActivity act =(MainActivity) activity;		
			act.getViewPager().setCurrentItem(Integer.parseInt(bundle.getString("position")),false);
			act.getRadiobtn().setChecked(true);
			break;
		case Datas.login:
			// Login state is reloaded before the result is passed back, so the page's callback
			// sees the refreshed login.
			Login.getInstance().load();
			plugin.sendJavaScript((WebView)activity.findViewById(bundle.getInt("webviewid")),
					bundle.getBoolean("status"), bundle.getString("data"),bundle.getString("callbackId"));
			break;

		case Datas.ResultCode.LOGIN:
			intent=new Intent(activity,LoginActivity.class);
			intent.putExtra("url", "/mine/login.html");
			activity.startActivityForResult(intent,Datas.ResultCode.LOGIN);
			
			// Returns instead of breaking, so super.handleMessage is skipped for this case only.
			return;
		case Datas.loginout:
			plugin.sendJavaScript((WebView)activity.findViewById(bundle.getInt("webviewid")),
					bundle.getBoolean("status"), bundle.getString("data"),bundle.getString("callbackId"));
			break;
		case Datas.checkversion:
			new UpdateApp(activity).checkVersion(true);
			break;
		case Datas.putdata:
			DemoApplication.getInstance().setCollection(bundle.getString("data"));
			break;
		case Datas.readUserInfo:
			plugin.sendJavaScript((WebView)activity.findViewById(bundle.getInt("webviewid")),
					bundle.getBoolean("status"), bundle.getString("data"),bundle.getString("callbackId"));
			break;
		case Datas.updataicon:
			ProfileActivity pActivity=(ProfileActivity) activity;
			pActivity.openPopup();
			break;
		case Datas.pay_alipay_what:
			PayActivity payA=(PayActivity) activity;
			String name=bundle.getString("name");
			String desc=bundle.getString("desc");
			String price=bundle.getString("price");
			String id=bundle.getString("id");
			payA.pay(name, desc, price, id);
			break;
		case Datas.workcard:
			DoctorAuthActivity dAuth=(DoctorAuthActivity) activity;
			// The three card cases differ only in the popup index: 1 for workcard, 2 for
			// doctorcard and 3 for Idcard.
			dAuth.openPopup(1);
		    break;
		case Datas.doctorcard:
			dAuth=(DoctorAuthActivity) activity;
			dAuth.openPopup(2);
			break;
		case Datas.Idcard:
			dAuth=(DoctorAuthActivity) activity;
			dAuth.openPopup(3);
			break;
		default:
			// Any other what value is treated as a plain JavaScript callback. Exceptions such as a
			// missing view or a wrong cast are printed and swallowed.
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

/*
 * Opens a chat with a doctor after four checks, made in this order. The user must be logged in, or
 * the login screen opens. The network must be up, or a toast asks the user to check it. The doctor
 * id must differ from the user's own id, or an alert shows. The chat service must be signed in, or
 * a please-wait toast appears.
 */
package com.pridanex.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.easemob.chatuidemo.activity.ConsultActivity;
import com.pridanex.activity.LoginActivity;
import com.pridanex.data.Login;
import com.pridanex.utils.ToastCustom;
import com.pridanex.utils.Utils;

public class ConsultPlugin
{
	public void toConsult(final Context jscontext, final String doctorId)
	{

		// 判断是否已登陆
		if (!Login.getInstance().isLogin())
		{
			Intent intent = new Intent(jscontext, LoginActivity.class);
			jscontext.startActivity(intent);
		}
		// 判断网络是否正常
		else if (!Utils.isNetworkAvailable(jscontext))
		{
			ToastCustom.showToast(jscontext, "请检查网络连接", 1000);
		}
		// 判断doctorId是否是当前用户
		else if (String.valueOf(Login.getInstance().getiCustomerId()).equals(doctorId))
		{
			new AlertDialog.Builder(jscontext).setTitle("提示信息").setMessage("不能咨询自己！").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialoginterface, int i)
				{

				}
			}).show();
		}
		// 判断聊天服务是否已经登录
		else if (Login.getInstance().isHXLogin())
		{
			Intent intent = new Intent(jscontext, ConsultActivity.class);
			intent.putExtra("userId", doctorId);
			jscontext.startActivity(intent);
		}
		else
		{
			ToastCustom.showToast(jscontext, "交流功能还在加载，请稍候", 1000);
		}
	}

}

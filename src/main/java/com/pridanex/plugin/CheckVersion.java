/*
 * Asks the app to run a version check by posting a Bundle tagged Datas.checkversion to
 * PluginManager on the caller's handler.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.pridanex.data.Datas;

/***
 * 版本更新Plugin
 */
public class CheckVersion
{
	public void check(final Context jscontext, final Handler jshandler)
	{
		jshandler.post(new Runnable()
		{
			// The manager is created when check builds the Runnable, not when the Runnable runs.
			PluginManager pluginManager = new PluginManager();

			@Override
			public void run()
			{
				Bundle bundle = new Bundle();
				bundle.putInt("what", Datas.checkversion);
				pluginManager.setCallbackContext(jshandler, bundle);

			}
		});
	}
}

/*
 * Shows one local HTML page from external storage in a WebView and connects it to the native
 * plugin bridge through PluginManager, with an ActivityHandlder for callbacks. Whenever the
 * fragment becomes visible or an activity result comes back, it calls a JavaScript function on the
 * page named onLogin or onLogout, chosen from the shared Login singleton, so the page can update
 * for the current login state. The WebView field is set in onViewCreated and then reused by both
 * refresh paths.
 */
package com.pridanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.data.Login;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;

public class FiveFragment extends Fragment {

	private WebView wView;
	private Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.index_layout5, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		wView = (WebView) view.findViewById(R.id.webview_lay5);
		PluginManager plugin = new PluginManager();
		wView.loadUrl("file://" + Environment.getExternalStorageDirectory().toString() + "/Pridanex"+this.getResources().getString(R.string.index_name5));
		// AddWebSettings receives the activity, the WebView, this handler and the name
		// "NativePlugin"; the handler is kept in a field for the fragment's lifetime.
		mHandler = new ActivityHandlder(getActivity());
		plugin.AddWebSettings( getActivity(),wView, 
				 mHandler, "NativePlugin" ); 
		
			
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 *  暂停Fragment时的处理事件。
	 */
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override   //只要你滑到了fragment界面就会执行该函数
    public void setUserVisibleHint(boolean isVisibleToUser){
         // Only the true case triggers the JavaScript call; hiding the fragment just passes
         // through to super.
         if(isVisibleToUser==true){
        	 Log.d("simon", "我的 刷新=======");

     		String method = "";
     		// Login state is read fresh on each call, so a login made on another screen is picked
     		// up when the user returns here.
     		if (Login.getInstance().isLogin()) {
     			method = "onLogin";
     		}else{
     			method = "onLogout";
     		}
     		PluginManager  plugin = new PluginManager();
     		// Sends an empty JSON object "{}" as the argument with the chosen method name; this
     		// relies on wView having been assigned in onViewCreated.
     		plugin.requireJavaScript(wView,true,"{}",method);
         }
         super.setUserVisibleHint(isVisibleToUser);
    }
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Same refresh as setUserVisibleHint, run for every requestCode and resultCode; data is
		// not read.
		Log.d("simon", "我的 刷新=======");

		String method = "";
		if (Login.getInstance().isLogin()) {
			method = "onLogin";
		}else{
			method = "onLogout";
		}
		PluginManager  plugin = new PluginManager();
		plugin.requireJavaScript(wView,true,"{}",method);
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Shows a single local HTML page from external storage in a WebView and attaches the native plugin
 * bridge to it through PluginManager with an ActivityHandlder. onCreateView chooses a
 * translucent-status-bar layout on KITKAT and later and a _low layout otherwise; onViewCreated
 * then finds the WebView in either layout and loads the page.
 */
package com.pridanex.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;

/**
 * Fragment-2 显示形式最单一的Fragment
 *
 */
public class TwoFragment extends Fragment {

	private Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@SuppressLint("InlinedApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view;
		 // Both layouts need a view with id webview_lay2, because onViewCreated looks it up and
		 // uses it without a null check.
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ 
			 getActivity().getWindow().addFlags(
					 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			 view = inflater.inflate(R.layout.index_layout2, container, false);  
			
		}else{
			 view = inflater.inflate(R.layout.index_layout2_low, container, false); 
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		WebView wView;
		wView = (WebView) view.findViewById(R.id.webview_lay2);
		PluginManager plugin = new PluginManager();
		wView.loadUrl("file://" + Environment.getExternalStorageDirectory().toString() + "/Pridanex"+this.getResources().getString(R.string.index_name2));
		// The handler is kept in a field while the WebView reference is only local; the WebView
		// stays reachable through the fragment's view hierarchy.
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
	@Override
	public void onStart() {
		super.onStart();
	}

}

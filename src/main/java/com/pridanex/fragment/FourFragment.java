/*
 * Hosts a two-tab screen: a ViewPager whose pages are WebViews loading local HTML lists from
 * external storage, with two buttons above it acting as tab selectors. onCreateView picks the
 * layout by API level, fills pageUrls and wires the pager, adapter, page listener and buttons; the
 * adapter creates each WebView on demand and attaches the plugin bridge to it. Button clicks and
 * page swipes both restyle the pair of buttons, so the highlighted button follows the shown page
 * either way. pageUrls must be filled before the adapter is set, because getCount and
 * instantiateItem read it.
 */
package com.pridanex.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;

import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.main.R;
import com.pridanex.overwrite.MyTabViewPager;
import com.pridanex.plugin.PluginManager;

@SuppressLint("NewApi") @TargetApi(16)
public class FourFragment extends Fragment {
	
	/**
	 * Relative page paths indexed by pager position; the array length is the adapter's page count.
	 */
	String[] pageUrls;
    
    // 动画图片偏移量  
    @SuppressWarnings("unused")
	private int offset = 0;
    // 当前页卡编号  
    private int currIndex = 0;
	// 动画图片宽度  
    private int bmpW ;
    
    @SuppressLint("NewApi") @TargetApi(19) 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	 View parentView;
    	/**
    	 * 判断是否是4.4系统的版本
    	 */
    	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    		 // On KITKAT (API 19) and above the status bar is made translucent and the matching
    		 // layout is inflated; older devices get the _low layout.
    		 getActivity().getWindow().addFlags(
    				 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		  
    			parentView = inflater.inflate(R.layout.index_layout4, container, false);
    	 }else{
    		 parentView = inflater.inflate(R.layout.index_layout4_low, container, false);
    		 
    	 }
    	 // Position 0 is list.html and position 1 is factorylist.html, both under the
    	 // /Pridanex/app folder that instantiateItem prepends.
    	 pageUrls = new String[2];
    	 pageUrls[0] = "/medical/list.html";
    	 pageUrls[1] = "/medical/factorylist.html";
    	 viewpager = (MyTabViewPager) parentView.findViewById(R.id.pager1);
         adapter = new AwesomePagerAdapter();
         mHandler = new ActivityHandlder(getActivity());
         viewpager.setAdapter(adapter);
         viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
         // A limit of 2 covers both pages, so neither WebView is destroyed and reloaded when
         // switching tabs.
         viewpager.setOffscreenPageLimit(2);  
         btn_left = (Button) parentView.findViewById(R.id.left_btn);
         btn_right = (Button) parentView.findViewById(R.id.right_btn);
         btn_left.setOnClickListener(myclick);
         btn_right.setOnClickListener(myclick);
         return parentView;
     }

    @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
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
		// This class does not override setUserVisibleHint, so Fragment's own version marks the
		// fragment visible each time it resumes.
		setUserVisibleHint(true);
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
    
    @SuppressLint("NewApi")
	@Override
	public void onStart() {
    	
		super.onStart();

	}
	
	private MyTabViewPager viewpager;
	 private Handler mHandler;
     private AwesomePagerAdapter adapter;
    private Button btn_left;
    private Button btn_right;
     /**
      * Builds one WebView per position on demand and removes it in destroyItem; the page view
      * itself is the key object returned to the pager, which is why isViewFromObject compares
      * identity.
      */
     private class AwesomePagerAdapter extends PagerAdapter {
	        WebView tv;
	        @Override
	        public Object instantiateItem(View container, int position) {
	        	  
	              String sdcardHead = "file://" + Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
	              tv = new WebView(getActivity());
	              // Ids 501 and 502 give the two page WebViews distinct view ids.
	              tv.setId(position + 501);
	        
	              tv.loadUrl(sdcardHead+ pageUrls[position]);
	              ((MyTabViewPager) container).addView(tv, 0);

	              // A new handler per page replaces the fragment's mHandler field, so the field
	              // holds the one made for the most recently created page.
	              mHandler = new ActivityHandlder(getActivity());
	              PluginManager plugin = new PluginManager();
	              plugin.AddWebSettings( getActivity(),tv,mHandler, "NativePlugin" );

	        	  return tv;

	        	}

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object view) {
	            ((MyTabViewPager) container).removeView((WebView) view);
	        }

	        @Override
	        public boolean isViewFromObject(View view, Object object) {
	            return view == object;
	        }

	        @Override
	        public int getCount() {
	        	
		        	 return   pageUrls.length;
	        }

	       

	        @Override
	        public void finishUpdate(View arg0) {}
	        @Override
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {}
	        @Override
	        public Parcelable saveState() {
	            // Returning null means the adapter saves no state; pages are rebuilt from
	            // pageUrls.
	            return null;
	        }
	        @Override
	        public void startUpdate(View arg0) {}

	    }


	private View.OnClickListener myclick = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			  // Tapping a button highlights it with the "_on" drawable and white text, dims the
			  // other with the line colour, and scrolls the pager with animation; ids other than
			  // the two buttons are ignored.
			  switch (v.getId()) {  
	          case R.id.left_btn:  
					btn_left.setBackground(getResources().getDrawable(R.drawable.banjiao_zuo_on));
					btn_left.setTextColor(getResources().getColor(R.color.white));
					btn_right.setBackground(getResources().getDrawable(R.drawable.banjiao_you));
					btn_right.setTextColor(getResources().getColor(R.color.line));
		            viewpager.setCurrentItem(0, true );
	              break;  
	          case R.id.right_btn:  
					btn_left.setBackground(getResources().getDrawable(R.drawable.banjiao_zuo));
					btn_left.setTextColor(getResources().getColor(R.color.line));
					btn_right.setBackground(getResources().getDrawable(R.drawable.banjiao_you_on));
					btn_right.setTextColor(getResources().getColor(R.color.white));
			            viewpager.setCurrentItem(1, true );
	            break;  
	          default:  
	          break;  
          } 
		}
	};
	
	/* 定义一个ViewPager页面切换的监听事件 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	   
	    /**
	     * Computed once when the listener is built, from offset and bmpW as they are at that
	     * moment; with both still at their initial 0, one and two are 0.
	     */
	    int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量  
	    int two = one * 2;// 页卡1 -> 页卡3 偏移量  
	    @SuppressLint("NewApi")
	    @Override
		public void onPageSelected(int arg0) {
			 // Mirrors the button styling in myclick so a swipe updates the tabs too, and moves
			 // focus to the highlighted button; positions other than 0 and 1 leave the buttons
			 // unchanged.
			 switch (arg0) {  
             case 0:  
            	 
            	 btn_left.setBackground(getResources().getDrawable(R.drawable.banjiao_zuo_on));
 				btn_left.setTextColor(getResources().getColor(R.color.white));
 				btn_right.setBackground(getResources().getDrawable(R.drawable.banjiao_you));
 				btn_right.setTextColor(getResources().getColor(R.color.line));
 				btn_left.requestFocus();
 					break;
             case 1:
			
            	 btn_left.setBackground(getResources().getDrawable(R.drawable.banjiao_zuo));
					btn_left.setTextColor(getResources().getColor(R.color.line));
					btn_right.setBackground(getResources().getDrawable(R.drawable.banjiao_you_on));
					btn_right.setTextColor(getResources().getColor(R.color.white));
					btn_right.requestFocus();
                 break; 
        }  
			// The translation runs from one*currIndex to one*arg0; for example with one = 100,
			// moving from page 0 to page 1 goes from 0 to 100. currIndex is updated right after,
			// so the next change starts from this page.
			Animation animation = new TranslateAnimation(one * currIndex, one*arg0,0,0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置  
			animation.setDuration(300);
			
		  }
		

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
	  }
}

/*
 * Inflates the progress_circle layout, adds it to the given RelativeLayout or LinearLayout so it
 * fills the parent, and returns it so the caller can show or hide it. Only the RelativeLayout
 * variant keeps the view in a field and starts it invisible.
 */
package com.pridanex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridanex.main.R;

public class LoadingWeb {
	private RelativeLayout progressBar_circle ;
	public LoadingWeb() {
	
	}
	
	
	
	@SuppressLint("InflateParams")
	public RelativeLayout setRelativeLoading(Activity ctx , RelativeLayout relativeLayout){
		// Inflated with a null parent, so its size comes from the MATCH_PARENT values passed to
		// addView.
		progressBar_circle  = (RelativeLayout) LayoutInflater.from(ctx).inflate(
				R.layout.progress_circle, null);
		relativeLayout.addView(progressBar_circle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		progressBar_circle.setVisibility(View.INVISIBLE);
		return progressBar_circle;
		
	}
	
	@SuppressLint("InflateParams")
	public RelativeLayout setLinearLoading(Activity ctx , LinearLayout linearLayout){
		RelativeLayout progressBar_circle  = (RelativeLayout) LayoutInflater.from(ctx).inflate(
				R.layout.progress_circle, null);
		linearLayout.addView(progressBar_circle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return progressBar_circle;
		
	}

}

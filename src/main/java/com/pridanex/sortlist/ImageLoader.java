/*
 * Hands each image load to Picasso, which fetches the URL and sets the picture on the ImageView
 * asynchronously, using the context given at construction.
 */
package com.pridanex.sortlist;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 网络图片加载 (交给 Picasso)
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Picasso.with(context).load(url).into(imageView);
	}
}

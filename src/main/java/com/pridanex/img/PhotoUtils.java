/*
 * Builds intents to take a photo, pick from the gallery or crop an image, each started for a
 * result. Results come back to the calling activity's onActivityResult with the code given, or
 * with CROP_CODE after a crop. Camera and crop both write to dir/name and create dir first, so the
 * caller reads that file rather than data in the result.
 */
package com.pridanex.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照, 相册选图, 裁剪
 */
public class PhotoUtils {
	/**
	 * Fixed request code for crop results; the caller tells crop results apart by it, so another
	 * request should not use the same value.
	 */
	private static final int CROP_CODE = 0x72;

	/**
	 * 拍照, 照片存到 dir/name
	 */
	public void toCamera(Activity activity, String dir, String name, int code) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, name)));
		activity.startActivityForResult(intent, code);
	}

	/**
	 * 从相册选图
	 */
	public void toPhoto(Activity activity, int code) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, code);
	}

	/**
	 * 裁剪为 size x size, 结果存到 dir/name, 以请求码 0x72 返回
	 */
	public void corpPhoto(Activity activity, Uri uri, String dir, String name, int size) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		// With return-data false, the cropper writes to EXTRA_OUTPUT instead of returning a bitmap
		// in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, name)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, CROP_CODE);
	}
}

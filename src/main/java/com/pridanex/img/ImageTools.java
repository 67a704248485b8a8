/*
 * Image helpers: download and decode, decode local files at reduced size, resolve a Uri to a file
 * path, and encode bitmaps or files as PNG bytes or Base64. The two decoding methods share
 * sampleSize. They first read only the image bounds, then decode with the chosen power-of-two
 * sample to save memory.
 */
package com.pridanex.img;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.pridanex.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class ImageTools {

	/**
	 * 下载图片并缩小到 size 左右, 失败时返回 null
	 */
	public Bitmap getBitMap(Context context, String url, int size) {
		try {
			// Connecting may take up to 10 s and each read up to 20 s; any failure, including the
			// IOException getInputStream throws for an HTTP error status, returns null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copy(in, out);
			in.close();
			conn.disconnect();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, and the
			// same options are then reused for the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = sampleSize(options, size);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把本地图片缩小到 size 左右显示在 ImageView 中
	 */
	public void setBitmap2imageview(String path, ImageView iv, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, size);
		options.inJustDecodeBounds = false;
		// A missing or unreadable file decodes to null, which clears the ImageView.
		iv.setImageBitmap(BitmapFactory.decodeFile(path, options));
	}

	/**
	 * content: 或 file: 的 Uri 转为文件路径
	 */
	public static String Uri2truePath(Context context, Uri uri) {
		// A file: Uri already holds the path; any other Uri is looked up in the media provider's
		// DATA column, and no cursor or no row gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. Recycling happens only after
		// compress has written the bytes, so the returned array is unaffected.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 文件内容转为 Base64 字符串 (不换行)
	 */
	public static String encodeBase64File(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.copy(in, out);
		in.close();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap getSDBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Doubles the sample while one more halving would still leave both sides at least size. For a
	 * 1000x800 image and size 200: sample 2 gives 500x400, 4 gives 250x200, and 8 would give 125
	 * wide, so the result is 4.
	 */
	private static int sampleSize(BitmapFactory.Options options, int size) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		return sample;
	}
}

/*
 * Shrinks an image file to at most the given width, keeping its aspect ratio, and writes it as
 * JPEG at the given quality to the external Pridanex/app/ya folder under the source's file name. A
 * null path or an undecodable file writes nothing.
 */
package com.pridanex.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pridanex.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: 小图存到 <存储>/Pridanex/app/ya/<文件名>
 */
public class ImageYa {

	public void toSmall(int width, int quality, String path) {
		if (path == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Bitmap small = bitmap;
		if (bitmap.getWidth() > width) {
			// For a 2000x1500 image at width 800: 1500*800/2000 = 600. Math.max keeps a very wide,
			// short image from getting a height of 0.
			int height = bitmap.getHeight() * width / bitmap.getWidth();
			small = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/Pridanex/app/ya");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, FileUtils.getFilename(path)));
			small.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

package com.pridanex.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class ProfileActivityTest extends AppRun {

	/** A picture made here, written where the camera, gallery or crop would write it. */
	static byte[] picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Files.readAllBytes(file.toPath());
	}

	static File output(Intent intent) {
		return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	private ProfileActivity openProfile() throws Exception {
		Activity main = startApp();
		WebView mine = (WebView) main.findViewById(R.id.webview_lay5);
		login(mine, "13800000001", "123456");
		call(mine, "newPage", true, "/mine/profile.html", "{}", "profile", "cb", "");
		ProfileActivity profile = openNext(main);
		call((WebView) profile.findViewById(R.id.blank_webview), "updateUserIcon");
		return profile;
	}

	/** Presses a button of the popup the screen showed. */
	static void choose(int button) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	@Test
	public void cameraPictureIsCroppedUploadedAndNamedToThePage() throws Exception {
		ProfileActivity profile = openProfile();
		choose(R.id.camera_btn);
		Intent camera = next(profile);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(output(camera), 640, 480);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = next(profile);
		assertEquals(Uri.fromFile(output(camera)), crop.getData());
		byte[] cropped = picture(output(crop), 256, 256);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

		WebView page = (WebView) profile.findViewById(R.id.blank_webview);
		String js = loaded(page, "javascript:N.require(true,'onUpdateUserIcon',");
		String icon = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf(')'))).getString("icon");
		assertArrayEquals(cropped, Files.readAllBytes(new File(server.root, "UploadImg/user" + icon).toPath()));
	}

	@Test
	public void galleryPictureIsCroppedAndAFailedUploadAnswersFalse() throws Exception {
		ProfileActivity profile = openProfile();
		choose(R.id.photo_btn);
		Intent pick = next(profile);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri chosen = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"));
		picture(new File(chosen.getPath()), 800, 600);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

		Intent crop = next(profile);
		assertEquals(chosen, crop.getData());
		picture(output(crop), 256, 256);
		server.stop();
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		loaded((WebView) profile.findViewById(R.id.blank_webview), "javascript:N.require(false,'onUpdateUserIcon',{})");
	}
}

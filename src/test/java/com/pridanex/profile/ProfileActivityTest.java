package com.pridanex.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

	/** The profile screen as the mine page opens it for the account, with its avatar popup shown. */
	private ProfileActivity openProfile(Activity main, String account) throws Exception {
		WebView mine = (WebView) main.findViewById(R.id.webview_lay5);
		login(mine, account, "123456");
		call(mine, "newPage", true, "/mine/profile.html", "{}", "profile", "cb", "");
		ProfileActivity profile = openNext(main);
		call((WebView) profile.findViewById(R.id.blank_webview), "updateUserIcon");
		return profile;
	}

	/** The upload the server keeps in the folder, under the name the page was told by the callback. */
	static byte[] uploaded(WebView page, String callback, File folder) throws Exception {
		String js = loaded(page, "javascript:N.require(true,'" + callback + "',");
		String icon = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf(')'))).getString("icon");
		return Files.readAllBytes(new File(folder + icon).toPath());
	}

	/** Presses a button of the popup the screen showed. */
	static void choose(int button) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	@Test
	public void cameraPictureIsCroppedUploadedNamedToThePageAndMadeTheChatAvatar() throws Exception {
		ProfileActivity profile = openProfile(startApp(), "13800000001");
		choose(R.id.camera_btn);
		Intent camera = next(profile);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(output(camera), 640, 480);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = next(profile);
		assertEquals(Uri.fromFile(output(camera)), crop.getData());
		byte[] cropped = picture(output(crop), 256, 256);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

		assertArrayEquals(cropped, uploaded((WebView) profile.findViewById(R.id.blank_webview), "onUpdateUserIcon",
				new File(server.root, "UploadImg/user")));
		assertTrue(new File(profile.getFilesDir(), "avatar/yrr1.jpg").length() > 0);
	}

	@Test
	public void galleryPictureOfTheNextAccountOnThePhoneIsUploadedAsItsOwnAndAFailedUploadAnswersFalse() throws Exception {
		Activity main = startApp();
		openProfile(main, "13800000001").finish();
		call((WebView) main.findViewById(R.id.webview_lay5), "logout", "bye");
		ProfileActivity profile = openProfile(main, "13800000003");
		choose(R.id.photo_btn);
		Intent pick = next(profile);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri chosen = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"));
		picture(new File(chosen.getPath()), 800, 600);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

		Intent crop = next(profile);
		assertEquals(chosen, crop.getData());
		byte[] cropped = picture(output(crop), 256, 256);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		WebView page = (WebView) profile.findViewById(R.id.blank_webview);
		assertArrayEquals(cropped, uploaded(page, "onUpdateUserIcon", new File(server.root, "UploadImg/user")));

		server.stop();
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		loaded(page, "javascript:N.require(false,'onUpdateUserIcon',{})");
	}
}

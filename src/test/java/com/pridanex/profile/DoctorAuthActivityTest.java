/*
 * Drives the doctor certification screen from the mine page. It uses picture helpers shared with
 * `ProfileActivityTest` to choose the gallery or camera, write a picture, and read back an upload.
 * A picked or shot picture goes through `ImgConfirmActivity`, and its result is handed back to the
 * auth screen. The confirmed picture is then shrunk and uploaded under `UploadImg`, and the page
 * is told through a named call. A certified user is refused with a toast, and a missing or
 * unreadable picture ends in the image error toast.
 */
package com.pridanex.profile;

import static com.pridanex.profile.ProfileActivityTest.choose;
import static com.pridanex.profile.ProfileActivityTest.output;
import static com.pridanex.profile.ProfileActivityTest.picture;
import static com.pridanex.profile.ProfileActivityTest.uploaded;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.easemob.chatuidemo.activity.ImgConfirmActivity;
import com.pridanex.AppRun;
import com.pridanex.data.Login;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class DoctorAuthActivityTest extends AppRun {
	/**
	 * This is the app folder where the shrunk copies and the camera output are kept.
	 */
	private final File app = new File(Environment.getExternalStorageDirectory(), "Pridanex/app");

	private DoctorAuthActivity openAuth(String user) throws Exception {
		Activity main = startApp();
		WebView mine = (WebView) main.findViewById(R.id.webview_lay5);
		login(mine, user, "123456");
		// The page asks for login (the true flag), which is why the user is logged in first.
		call(mine, "newPage", true, "/mine/doctorauth.html", "{}", "doctor-auth", "cb", "");
		return openNext(main);
	}

	private static WebView page(Activity activity) {
		return (WebView) activity.findViewById(R.id.blank_webview);
	}

	/** Shows the picture on ImgConfirmActivity, confirms it there and hands its result back. */
	private static void confirm(Activity auth) throws Exception {
		Intent ask = next(auth);
		ImgConfirmActivity confirm = open(ask);
		confirm.findViewById(R.id.send).performClick();
		// The confirm screen's result is passed back by hand, which continues the upload on the
		// auth screen.
		shadowOf(auth).receiveResult(ask, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
	}

	@Test
	public void galleryPictureIsConfirmedShrunkAndUploadedAsTheWorkCard() throws Exception {
		DoctorAuthActivity auth = openAuth("13800000001");
		call(page(auth), "uploadWorkCard");
		choose(R.id.photo_btn);
		Intent pick = next(auth);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File card = new File(Environment.getExternalStorageDirectory(), "DCIM/card.jpg");
		// A picture of 800 by 600 is written where the gallery result will point.
		picture(card, 800, 600);
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
		confirm(auth);

		byte[] stored = uploaded(page(auth), "onUpdateWorkCard", new File(server.root, "UploadImg"));
		// The uploaded bytes are exactly the shrunk copy kept at `ya/card.jpg` in the app folder.
		assertArrayEquals(Files.readAllBytes(new File(app, "ya/card.jpg").toPath()), stored);
		// A 4:3 picture of 800 by 600 scaled by 0.4 becomes 320 by 240, so the width is 320.
		assertEquals(320, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
	}

	@Test
	public void cameraShotIsUploadedAsTheIdCardAndTheShotDeleted() throws Exception {
		DoctorAuthActivity auth = openAuth("13800000001");
		call(page(auth), "uploadIDCard");
		choose(R.id.camera_btn);
		Intent camera = next(auth);
		// The camera writes to a file in the app folder whose name is built from the logged-in
		// user.
		assertEquals(new File(app, "1_3.jpg"), output(camera));
		picture(output(camera), 1024, 768);
		shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);
		confirm(auth);

		byte[] stored = uploaded(page(auth), "onUpdateIDCard", new File(server.root, "UploadImg"));
		// A picture of 1024 by 768 scaled by 0.3125 also becomes 320 by 240, so the height is 240.
		assertEquals(240, BitmapFactory.decodeByteArray(stored, 0, stored.length).getHeight());
		// The camera shot is deleted once it has been uploaded.
		assertFalse(output(camera).exists());
	}

	@Test
	public void certifiedUserIsRefusedAndMissingSmallCopiesAreToldOf() throws Exception {
		DoctorAuthActivity auth = openAuth("13800000002");
		call(page(auth), "uploadDoctorCard");
		assertEquals("您已通过认证", ShadowToast.getTextOfLatestToast());
		// The refusal starts no chooser activity.
		assertNull(shadowOf(auth).getNextStartedActivity());

		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no picture, no bitmap
		// The same page logs in as the uncertified user, and the wait lasts until the login has
		// set customer type 1.
		login(page(auth), "13800000001", "123456");
		waitFor(() -> Login.getInstance().getiCustomerTypeId() == 1);
		call(page(auth), "uploadDoctorCard");
		choose(R.id.camera_btn);
		// The camera result arrives without a picture ever being written to its output, so no
		// small copy can be made.
		shadowOf(auth).receiveResult(next(auth), Activity.RESULT_OK, null);
		assertEquals("图像处理出错,请重新先择图片", ShadowToast.getTextOfLatestToast());

		call(page(auth), "uploadDoctorCard");
		choose(R.id.photo_btn);
		Intent pick = next(auth);
		File notPicture = new File(Environment.getExternalStorageDirectory(), "note.jpg");
		// The picked file has a picture's name but not picture data, so it fails only after
		// confirmation.
		Files.write(notPicture.toPath(), "not a picture".getBytes());
		shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
		confirm(auth);
		assertEquals("图像处理出错,请重新先择图片", ShadowToast.getTextOfLatestToast());
	}
}

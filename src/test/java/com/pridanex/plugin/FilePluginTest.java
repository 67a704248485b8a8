/*
 * Checks that the page's `doubi` call opens a local file or a web address with an `ACTION_VIEW`
 * intent. The intent's MIME type is taken from the file extension. A local path becomes a `file`
 * URI, and an http or https address is passed through as it is.
 */
package com.pridanex.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;

public class FilePluginTest extends AppRun {

	@Test
	public void aLocalFileOrAnAddressIsOpenedWithItsType() throws Exception {
		MainActivity main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		String local = Environment.getExternalStorageDirectory() + "/Pridanex/报告.pdf";
		call(home, "doubi", local, "open");
		Intent intent = next(main);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file", intent.getData().getScheme());
		assertEquals(local, intent.getData().getPath());
		// The `.pdf` extension gives the type `application/pdf`.
		assertEquals("application/pdf", intent.getType());

		// The extension is upper case here, yet it still maps to the Word document type, so the
		// extension is matched without regard to case.
		call(home, "doubi", "http://www.health-app.example/UploadImg/doc/说明.DOCX", "open");
		intent = next(main);
		assertEquals("http://www.health-app.example/UploadImg/doc/说明.DOCX", intent.getDataString());
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", intent.getType());

		call(home, "doubi", "https://www.health-app.example/UploadImg/doc/说明.pdf", "open");
		assertEquals("https://www.health-app.example/UploadImg/doc/说明.pdf", next(main).getDataString());
	}
}

package com.pridanex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppRun {
	static String app() {
		return "file://" + Environment.getExternalStorageDirectory() + "/Pridanex/app";
	}

	static WebView web(Activity activity) {
		return (WebView) activity.findViewById(R.id.blank_webview);
	}

	/** Opens the page's screen as the page does, for a result. */
	static Intent pageForResult(Activity from, String url, String activityId) throws Exception {
		call(web(from), "newPageForResult", false, url, "{}", activityId, "page", "");
		return next(from);
	}

	/** Hands the finished screen's result back to the screen that started it, as Android does. */
	static void result(Activity finished, Activity to, Intent request) {
		shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	@Test
	public void payingTellsThePageAndAToastThatTheOrderIsUnpaid() throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "newPageForResult", false, "/shop/pay.html", "{}", "pay", "p", "");
		PayActivity pay = openNext(main);
		assertEquals(app() + "/shop/pay.html", shadowOf(web(pay)).getLastLoadedUrl());

		call(web(pay), "goAlipay", "体检套餐", "心脏检查", "0.01", "1001");
		assertEquals("javascript:N.require(false,'onPayResult',{\"id\":\"1001\",\"resultStatus\":\"6001\",\"memo\":\"用户取消\"})",
				loaded(web(pay), "javascript:"));
		assertEquals("支付失败：用户取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAddressAddedAndChosenReachesTheOrderPage() throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", false, "/shop/notarize.html", "{}", "notarize", "", "");
		NotarizeActivity order = openNext(main);
		Intent toChoice = pageForResult(order, "/shop/choiceaddress.html", "choiceAddress");
		ChoiceAddressActivity choice = open(toChoice);
		choice.findViewById(R.id.edit).performClick();
		assertEquals("javascript:N.require(true,'onEditAddress',{})", shadowOf(web(choice)).getLastLoadedUrl());

		Intent toAdd = pageForResult(choice, "/shop/addaddress.html", "AddAddress");
		AddAddressActivity add = open(toAdd);
		assertEquals(app() + "/shop/addaddress.html", shadowOf(web(add)).getLastLoadedUrl());
		call(web(add), "goBackForResult", "{\"name\":\"张三\"}");
		result(add, choice, toAdd);
		assertEquals("javascript:N.require(true,'addAddress',{\"name\":\"张三\"})", shadowOf(web(choice)).getLastLoadedUrl());

		call(web(choice), "goBackForResult", "{\"id\":7}");
		result(choice, order, toChoice);
		assertEquals("javascript:N.require(true,'choicedAddress',{\"id\":7})", shadowOf(web(order)).getLastLoadedUrl());

		// leaving the choice by its back button chooses nothing
		toChoice = pageForResult(order, "/shop/choiceaddress.html", "choiceAddress");
		choice = open(toChoice);
		choice.findViewById(R.id.blank_back).performClick();
		result(choice, order, toChoice);
		assertEquals("javascript:N.require(true,'choicedAddress',{})", shadowOf(web(order)).getLastLoadedUrl());
	}

	@Test
	public void editAndFactoryOpenTheirPagesButNoneOutsideTheAppFolder() throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", false, "/medical/factory.html", "{}", "factory-detail", "", "");
		FactoryActivity factory = openNext(main);
		assertEquals(app() + "/medical/factory.html", shadowOf(web(factory)).getLastLoadedUrl());
		Intent edit = pageForResult(factory, "/shop/editaddress.html?id=7", "EditAddress");
		assertEquals(app() + "/shop/editaddress.html?id=7", shadowOf(web(open(edit))).getLastLoadedUrl());

		assertNull(shadowOf(web(open(edit.putExtra("url", "/../../secret.html")))).getLastLoadedUrl());
		assertNull(shadowOf(web(open(new Intent(main, FactoryActivity.class).putExtra("url", "/%2e%2e/x.html"))))
				.getLastLoadedUrl());
	}
}

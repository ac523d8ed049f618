/*
 * Covers the login screen, the identity-switch screen and the plain web screens. Each screen shows
 * either an EJSFragment or its own WebView. The tests check the loaded URL, the title bar and the
 * stored tab index. They also check the order in which back is handled on the login page, and
 * which origins get geolocation.
 */
package com.quaralia.yb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.view.EJSFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 登录页、身份切换页、网页页面。 */
@RunWith(RobolectricTestRunner.class)
public class CQWebScreensTest {

	/**
	 * The main looper is drained before the fragment is looked up, so work posted during setup has
	 * already run.
	 */
	private static EJSFragment pageOf(android.app.Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
	}

	@Test
	public void loginPageStoresIndexAndHandlesBack() {
		CQ_LoginActivity a = Robolectric.buildActivity(CQ_LoginActivity.class,
				new Intent().putExtra("index", "2")).setup().get();
		EJSFragment f = pageOf(a);
		assertEquals(MOABaseInfo.getLoginH5URL(), shadowOf(f.wv).getLastLoadedUrl());
		assertEquals("登录", a.getNbBar().nbTitle.getText().toString());
		assertEquals(View.GONE, f.getNbBar().nbRoot.getVisibility());
		// The "index" extra is stored as MOA_KEY_TabIndex.
		assertEquals("2", PrefStore.getValue("MOA_KEY_TabIndex"));

		// 返回：先关闭页面的全屏视图
		final boolean[] hidden = {false};
		// Showing a custom view hides the WebView. The first back must call onCustomViewHidden,
		// clear customView and make the WebView visible again.
		shadowOf(f.wv).getWebChromeClient().onShowCustomView(new View(a), new WebChromeClient.CustomViewCallback() {
			@Override
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertEquals(View.GONE, f.wv.getVisibility());
		a.onBackPressed();
		assertTrue(hidden[0]);
		assertNull(f.customView);
		assertEquals(View.VISIBLE, f.wv.getVisibility());
		// 再交给监听返回的页面
		f.model.isListenerSysBack = true;
		a.onBackPressed();
		assertEquals("javascript:onClickBackEJS('1')", shadowOf(f.wv).getLastLoadedUrl());
		assertFalse(a.isFinishing());
		// 页面不监听时关闭
		f.model.isListenerSysBack = false;
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginWithoutIndexKeepsStoredIndex() {
		// Without an "index" extra, the value stored earlier is left as it was.
		PrefStore.setValue("MOA_KEY_TabIndex", "1");
		Robolectric.buildActivity(CQ_LoginActivity.class, new Intent()).setup();
		assertEquals("1", PrefStore.getValue("MOA_KEY_TabIndex"));
	}

	@Test
	public void identitySwitchPage() {
		CQ_SFQHActivity a = Robolectric.buildActivity(CQ_SFQHActivity.class).setup().get();
		assertEquals(MOABaseInfo.getSfqhH5URL(), shadowOf(pageOf(a).wv).getLastLoadedUrl());
	}

	/** 本页来源与另一来源请求定位时各自得到的答复 */
	static String geolocationGrants(WebView wv) {
		// Asks the chrome client about the page's origin and then another origin, appending each
		// allow flag followed by ";". The answer "true;false;" means only the first origin was
		// granted.
		StringBuilder granted = new StringBuilder();
		for (String origin : new String[]{"https://h5.example/", "https://h5.example.evil/"}) {
			shadowOf(wv).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> granted.append(allow + ";"));
		}
		return granted.toString();
	}

	@Test
	public void webViewScreenWithAndWithoutExtras() {
		CQ_WebViewActivity a = Robolectric.buildActivity(CQ_WebViewActivity.class, new Intent()
				.putExtra("PAGE_TITLE", "公告").putExtra("PAGE_URL", "https://h5.example/n.html")).setup().get();
		assertEquals("公告", a.getNbBar().nbTitle.getText().toString());
		assertEquals("https://h5.example/n.html", shadowOf(a.webView).getLastLoadedUrl());
		assertEquals("true;false;", geolocationGrants(a.webView));

		a = Robolectric.buildActivity(CQ_WebViewActivity.class, new Intent()).setup().get();
		// Without extras, the screen falls back to the title "信息" and a built-in start URL.
		assertEquals("信息", a.getNbBar().nbTitle.getText().toString());
		assertTrue(shadowOf(a.webView).getLastLoadedUrl().startsWith("https://www.cqrb.cn/"));
	}

	@Test
	public void fullScreenPageAndBackIcon() {
		CQ_CdDhActivity a = Robolectric.buildActivity(CQ_CdDhActivity.class,
				new Intent().putExtra("PAGE_URL", "https://h5.example/m.html")).setup().get();
		// This screen loads into its own WebView from the layout and keeps the title bar hidden.
		WebView wv = (WebView) a.findViewById(R.id.wssb_webview);
		assertEquals("https://h5.example/m.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals(View.GONE, a.getNbBar().nbRoot.getVisibility());
		assertEquals("true;false;", geolocationGrants(wv));
		// Clicking the back icon must finish the activity once posted work has run.
		a.findViewById(R.id.iv_back).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // 防连点的监听在主线程上恢复可点
		assertTrue(a.isFinishing());
	}
}

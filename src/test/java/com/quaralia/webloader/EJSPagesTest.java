/*
 * Tests the page container BaseWebLoader and its EJSFragment. It covers the extras read from the
 * Intent, handing the back key to the page, the loading dialog, page calls through the JSBridge
 * interface, and the URL and title each page fragment shows. Every answer to the page is read from
 * the last javascript: URL loaded in the fragment's WebView. For that reason the main looper is
 * idled before each check.
 */
package com.quaralia.webloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.tb.frgs.TBRZTXXFragment;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.yb.frgs.CQ_WDXMFragment;
import com.quaralia.yb.frgs.CQ_YYFragment;
import com.quaralia.yb.frgs.CQ_ZTXXFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 页面容器与JS桥：BaseWebLoader、页面调用API、各页面Fragment。 */
@RunWith(RobolectricTestRunner.class)
public class EJSPagesTest {

	private static String lastUrl(EJSFragment f) {
		return shadowOf(f.wv).getLastLoadedUrl();
	}

	/**
	 * Idling after setup lets the page load posted during creation finish before any test reads
	 * the WebView.
	 */
	private BaseWebLoader startLoader(Intent intent) {
		BaseWebLoader a = Robolectric.buildActivity(BaseWebLoader.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void baseWebLoaderShowsPageAndHandsBackToPage() {
		// hrefEnable is copied into the fragment's model. isListenerSysBack makes the back key go
		// to the page instead of closing the activity.
		Intent it = new Intent().putExtra("PAGE_URL", "https://h5.example/pay.html")
				.putExtra("PAGE_TITLE", "支付").putExtra("hrefEnable", true).putExtra("isListenerSysBack", true);
		BaseWebLoader a = startLoader(it);
		EJSFragment f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
		assertEquals("https://h5.example/pay.html", lastUrl(f));
		assertEquals("支付", f.getNbBar().nbTitle.getText().toString());
		assertTrue(f.model.hrefEnable);

		// 页面监听系统返回：返回键交给页面
		a.onBackPressed();
		// The back key reaches the page as onClickBackEJS('1'), and the activity stays open.
		assertEquals("javascript:onClickBackEJS('1')", lastUrl(f));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void loadingShownTwiceIsGoneAfterOneHide() {
		BaseWebLoader a = startLoader(new Intent().putExtra("PAGE_URL", "https://h5.example/a.html"));
		EJSFragment f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
		// The WebViewClient callbacks are called by hand. Two starts and one finish, as a redirect
		// produces, must not leave a loading dialog open.
		WebViewClient client = shadowOf(f.wv).getWebViewClient();
		// 跳转的页面开始两次、结束一次
		client.onPageStarted(f.wv, "https://h5.example/a.html", null);
		client.onPageStarted(f.wv, "https://h5.example/b.html", null);
		client.onPageFinished(f.wv, "https://h5.example/b.html");
		// Two shows and one hide must close the loading dialog, so shows are not counted. Every
		// dialog shown so far is checked.
		a.showLoading();
		a.showLoading();
		a.hideLoading();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void pageCallReachesBridgeAndUnknownApiFails() throws Exception {
		BaseWebLoader a = startLoader(new Intent().putExtra("PAGE_URL", "https://h5.example/a.html"));
		EJSFragment f = (EJSFragment) a.getFragmentManager().findFragmentById(R.id.frgContent);
		// Reflection checks that call carries @JavascriptInterface. Without that annotation,
		// WebView on API 17 and later does not expose the method to page JavaScript.
		assertNotNull(JSBridge.class.getMethod("call", String.class, String.class, String.class)
				.getAnnotation(JavascriptInterface.class));
		JSBridge bridge = (JSBridge) shadowOf(f.wv).getJavascriptInterface(JSBridge.NAME);

		// A known API answers code 1 with an empty result object. An unknown name answers code 0;
		// only the start of that answer is checked.
		bridge.call("showDisplayLeftMenu", "{}", "c1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onCallbackEJS(\"c1\",{\"code\":1,\"msg\":\"\",\"result\":{}})", lastUrl(f));

		bridge.call("noSuchApi", "{}", "c2");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastUrl(f), lastUrl(f).startsWith("javascript:onCallbackEJS(\"c2\",{\"code\":0,"));
	}

	@Test
	public void pageFragmentsShowTheirPages() {
		// Each row holds the fragment, the URL it must load and the title its bar must show.
		Object[][] cases = {
				{new CQ_WDXMFragment(), MOABaseInfo.getMineProjectH5URL(), "我的项目"},
				{new CQ_YYFragment(), MOABaseInfo.getH5URL() + "application/application_index.html", "应用"},
				{new CQ_ZTXXFragment(), MOABaseInfo.getH5URL() + "main_info/main_info.html", "主体信息"},
				{new TBRZTXXFragment(), "http://203.0.113.10:9999/project.dcloud.bidding/html/MemberClient/subjectInfo/subjectInfo.html", "DisplayUtil"}};
		for (Object[] c : cases) {
			// Each fragment gets a fresh MOABaseActivity. executePendingTransactions runs the add
			// synchronously, so the fragment's view exists before its URL is read.
			Activity a = Robolectric.buildActivity(MOABaseActivity.class).setup().get();
			a.getFragmentManager().beginTransaction().add(BaseLayoutUtil.getBaseContentId(), (Fragment) c[0]).commit();
			a.getFragmentManager().executePendingTransactions();
			shadowOf(Looper.getMainLooper()).idle();
			EJSFragment f = (EJSFragment) c[0];
			assertEquals(c[1], lastUrl(f));
			assertEquals(c[2], f.getNbBar().nbTitle.getText().toString());
		}
	}
}

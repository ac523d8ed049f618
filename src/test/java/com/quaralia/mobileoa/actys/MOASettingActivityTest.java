/*
 * Tests the settings screen's three rows. Cache cleaning shows a size, then empties the image
 * loader's disk and memory caches and the cookies. Feedback opens FrmInputActivity, whose submit
 * button hands the typed text back. The update check asks an OaServerStub platform for the current
 * version. The helpers start the activity, tap rows by position and read row texts; waitFor and
 * waitForToast poll while idling the main looper, because the update check answers asynchronously.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.actys.FrmInputActivity;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.core.config.prefs.PrefStore;
import com.quaralia.oaserver.OaServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

/** 设置、意见反馈、软件更新。 */
@RunWith(RobolectricTestRunner.class)
public class MOASettingActivityTest {

	static MOASettingActivity start() {
		// setup() runs create, start and resume, so the list is filled before a test reads it.
		return Robolectric.buildActivity(MOASettingActivity.class).setup().get();
	}

	static void tap(MOASettingActivity a, int row) {
		// The position doubles as the row id, and no view is passed.
		a.lv.performItemClick(null, row, row);
	}

	static String rowText(MOASettingActivity a, int row, int id) {
		// Inflates a new row view through the adapter rather than reading a child of the list, so
		// it reflects the adapter's current data.
		View v = a.lv.getAdapter().getView(row, null, a.lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsAndCacheClean() throws Exception {
		ImageLoader loader = ImageLoader.getInstance();
		loader.clearDiskCache(); // 图片加载器是单例，清掉前面测试留下的图片
		// One disk file, one bitmap and one cookie give the clean row something to remove in each
		// store.
		loader.getDiskCache().save("https://img.example/a.png", new ByteArrayInputStream(new byte[3000]), null);
		loader.getMemoryCache().put("a", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		CookieManager.getInstance().setCookie("https://h5.example", "sid=1");
		MOASettingActivity a = start();
		assertEquals("设置", a.getNbBar().nbTitle.getText().toString());
		String[][] rows = {{"缓存清理", "2.00KB"}, {"意见反馈", ""}, {"软件更新", "当前版本V1.0.0"}};
		assertEquals(rows.length, a.lv.getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], rowText(a, i, android.R.id.text1));
			assertEquals(rows[i][1], rowText(a, i, android.R.id.text2));
		}

		// After the tap, all three stores must be empty and the size row must read 0B.
		tap(a, 0);
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		File dir = loader.getDiskCache().getDirectory();
		assertEquals(0, dir.listFiles().length);
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertNull(CookieManager.getInstance().getCookie("https://h5.example"));
		assertEquals("0B", rowText(a, 0, android.R.id.text2));
	}

	@Test
	public void feedbackTakesTextAndGivesItBack() {
		MOASettingActivity a = start();
		tap(a, 1);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(FrmInputActivity.class.getName(), opened.getComponent().getClassName());

		// Builds the input screen from the very intent the settings screen started, so it gets
		// whatever extras were put in it.
		FrmInputActivity input = Robolectric.buildActivity(FrmInputActivity.class, opened).setup().get();
		assertEquals("提交", input.getNbBar().nbRightText.getText().toString());
		// The text field is taken as the first child of the base content area.
		ViewGroup content = (ViewGroup) input.findViewById(BaseLayoutUtil.getBaseContentId());
		((EditText) content.getChildAt(0)).setText("希望增加夜间模式");
		// Submitting finishes the screen with RESULT_OK and the text in the extra "content".
		input.getNbBar().nbRightText.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		assertEquals("希望增加夜间模式", shadowOf(input).getResultIntent().getStringExtra("content"));
		assertTrue(input.isFinishing());
	}

	@Test
	public void updateCheckAgainstPlatform() throws Exception {
		// The trust store must be set before any HTTPS call, so the stub's certificate is
		// accepted; the platform address then points the check at the stub.
		System.setProperty("javax.net.ssl.trustStore", OaServerStub.KEYSTORE);
		System.setProperty("javax.net.ssl.trustStorePassword", OaServerStub.KEYSTORE_PASSWORD);
		OaServerStub server = new OaServerStub(0);
		server.start();
		PrefStore.setValue("MOA_PLATFORM_ADDRESS", server.getPlatformAddress());
		MOASettingActivity a = start();
		try {
			// 同版本：已是最新
			server.setVersion("1.0.0", "1", "https://dl.example/app.apk");
			// 1.0.0 matches the V1.0.0 in the row, so the check reports the app as up to date.
			tap(a, 2);
			assertEquals("当前已经是最新版本", waitForToast());
			// 新版本：提示更新，“更新”打开下载地址
			server.setVersion("1.2.0", "3", "https://dl.example/app.apk");
			tap(a, 2);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 V1.2.0", shadowOf(dialog).getTitle().toString());
			// The positive button opens the download URL; idling the main looper runs the work the
			// click posts before the started intent is read.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("https://dl.example/app.apk", view.getDataString());
		} finally {
			server.stop();
		}
		// 连不上：提示检查失败
		tap(a, 2);
		assertEquals("检查更新失败", waitForToast());
	}

	static String waitForToast() throws InterruptedException {
		// Resetting first keeps an older toast from being taken as the answer.
		ShadowToast.reset();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 100 ms, about 10 s, idling the main looper each time; the last
		// assert fails the test if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}

/*
 * Opens the about screen and checks its title and the app name with its version. It then opens the
 * start picture dialog and closes it by tapping the picture.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 关于我们。 */
@RunWith(RobolectricTestRunner.class)
public class MOAAboutActivityTest {

	@Test
	public void showsNameVersionAndStartPageAgain() {
		MOAAboutActivity a = Robolectric.buildActivity(MOAAboutActivity.class).setup().get();
		assertEquals("关于我们", a.getNbBar().nbTitle.getText().toString());
		// The expected text is the app_name string followed by " V1.0.0".
		assertEquals(a.getString(R.string.app_name) + " V1.0.0",
				((TextView) a.findViewById(R.id.tv_appname)).getText().toString());

		// 点击“欢迎页”：全屏显示启动图，点击关闭
		a.findViewById(R.id.tv_initpage).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // 防连点的监听在主线程上恢复可点
		Dialog start = ShadowDialog.getLatestDialog();
		assertTrue(start.isShowing());
		// The picture is the first child of the dialog's content view and is recognised by its
		// start_bg background colour.
		View picture = ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getColor(R.color.start_bg), ((ColorDrawable) picture.getBackground()).getColor());
		picture.performClick();
		// A single tap on the picture dismisses the dialog.
		assertFalse(start.isShowing());
	}
}

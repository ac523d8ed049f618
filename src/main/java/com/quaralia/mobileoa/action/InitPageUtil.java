/*
 * Covers the activity with a full-screen, title-less dialog filled with the start background
 * colour. The dialog closes on the first tap or after 4.5 seconds, whichever comes first.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.quaralia.frame.R;

/**
 * 再次显示启动页：全屏显示启动图（同启动页iv_main_bg），点击或4.5秒后关闭
 */
public class InitPageUtil {

	public static void showInitPage(Activity activity) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView ivInitPage = new ImageView(activity);
		ivInitPage.setBackgroundResource(R.color.start_bg);
		ivInitPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(ivInitPage);
		dialog.show();
		// The no-argument Handler binds to the calling thread's looper, so this must be called on
		// a thread that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 4500);
	}
}

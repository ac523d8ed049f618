/*
 * Applies an optional status bar colour to an activity's window; a null colour leaves the window
 * unchanged.
 */
package com.quaralia.frame.util;

import android.app.Activity;

public class ActivityUtil {

    /**
     * 初始化页面窗口：statusBarColor不为空时设置状态栏颜色
     */
    public static void init(Activity activity, Integer statusBarColor) {
        if (statusBarColor != null) {
            activity.getWindow().setStatusBarColor(statusBarColor);
        }
    }
}

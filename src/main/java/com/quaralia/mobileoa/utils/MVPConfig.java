/*
 * Static status bar settings: a light-style flag, a colour resource, and a switch method that
 * always returns false.
 */
package com.quaralia.mobileoa.utils;

import com.quaralia.frame.R;

/**
 * 页面状态栏配置
 */
public class MVPConfig {
    public static boolean isStatusBarLight = false;
    public static int statusDrawable = R.color.nb_bg;

    public static boolean isStatusBar() {
        return false;
    }
}

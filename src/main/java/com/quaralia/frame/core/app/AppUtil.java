/*
 * Keeps the application context in a static field for code that has no Context of its own.
 * setApplicationContext must run before the getters are used, since both read that field.
 */
package com.quaralia.frame.core.app;

import android.content.Context;

import java.io.File;

/**
 * 应用级工具：保存Application的Context，提供存储目录
 */
public class AppUtil {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 应用的存储根目录：外部文件目录，没有时用内部文件目录
     */
    public static String getStoragePath() {
        File dir = applicationContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = applicationContext.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}

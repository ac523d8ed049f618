/*
 * Reads and writes string settings in one private preferences file, fetched through AppUtil's
 * context on each call. Missing keys read as "". setValue uses commit, which writes synchronously
 * before it returns.
 */
package com.quaralia.frame.core.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 配置存储（SharedPreferences），未设置的键返回空字符串
 */
public class PrefStore {
    private static final String PREFS_NAME = "frame_config";

    private static SharedPreferences getPrefs() {
        return AppUtil.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        return getPrefs().getString(key, "");
    }

    public static void setValue(String key, String value) {
        getPrefs().edit().putString(key, value).commit();
    }
}

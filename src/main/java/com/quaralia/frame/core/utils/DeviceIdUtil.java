/*
 * Reads the app's version name from the package manager and returns "" if the package lookup
 * fails. Also returns ANDROID_ID as a device identifier. getAppVersion simply calls
 * getVersionName.
 */
package com.quaralia.frame.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备标识与应用版本
 */
public class DeviceIdUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * 设备唯一标识：ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

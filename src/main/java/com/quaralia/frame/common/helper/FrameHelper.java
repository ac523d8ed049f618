/*
 * Page helpers. One hides the back button on the first screen of a task. The others report
 * connectivity as a code and as a matching message. getNetStatusMessage derives its text from
 * getNetStatusCode, which reads the active network through the context stored in AppUtil.
 */
package com.quaralia.frame.common.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.NbBar;

public class FrameHelper {

    /**
     * 统一初始化导航栏：任务栈的第一个页面不显示返回
     */
    public static void initNbBar(NbBar nbBar, Activity activity) {
        nbBar.nbBack.setVisibility(activity.isTaskRoot() ? View.GONE : View.VISIBLE);
    }

    /**
     * 网络状态：1可用，0不可用
     */
    public static int getNetStatusCode() {
        ConnectivityManager cm = (ConnectivityManager) AppUtil.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    public static String getNetStatusMessage() {
        return getNetStatusCode() == 1 ? "网络连接正常" : "网络不可用，请检查网络设置";
    }
}

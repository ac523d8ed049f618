/*
 * Shows a message in an alert dialog whose one button just closes it.
 */
package com.quaralia.frame.core.util;

import android.app.AlertDialog;
import android.content.Context;

public class DebugUtil {

    /**
     * 弹框显示调试信息
     */
    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}

/*
 * Stand-in for the ProgressHUD widget library (a loading dialog), which no registry serves:
 * a plain Dialog with a spinner and an optional message.
 */
package com.progresshud.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(indeterminate);
        layout.addView(bar);
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}

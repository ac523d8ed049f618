/*
 * Keeps a view's height equal to the bottom of the window's visible frame. assistActivity attaches
 * a global layout listener, and on each layout pass the frame is re-read and the view resized if
 * the value changed. checkDeviceHasNavigationBar reads the platform's config_showNavigationBar
 * setting.
 */
package com.quaralia.yb;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 有虚拟导航栏的设备上，让内容区高度跟随可见区域，避免被导航栏遮挡
 */
public class AndroidWorkaround {
    private final View content;
    private int usableHeightPrevious;

    private AndroidWorkaround(View content) {
        this.content = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    public static void assistActivity(View content) {
        // The registered listener holds the new instance, so the caller does not need to keep a
        // reference.
        new AndroidWorkaround(content);
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Example: if the bottom drops from 1920 to 1794, the height is set to 1794 and
        // requestLayout triggers another pass, which reads the same value and stops. The starting
        // value of 0 makes the first positive reading take effect.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = usableHeightNow;
            content.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the resource is absent, which makes the result false.
        return id > 0 && context.getResources().getBoolean(id);
    }
}

/*
 * Posts a notification through NotificationUtil and reads it back through Robolectric's
 * NotificationManager shadow. The test checks the title and text extras and the Intent saved
 * inside the content PendingIntent. Without a custom intent, a tap opens YB_BaseWebLoader. When
 * setIntent was called, that intent is used instead.
 */
package com.quaralia.tb.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quaralia.mobileoa.actys.MOAAboutActivity;
import com.quaralia.yb.webloader.YB_BaseWebLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 通知：点通知打开启动页，设置了intent时打开该intent。 */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    /**
     * Posts under id 7 and reads back under the same id. A null intent skips setIntent, which
     * leaves the default target. The method returns the Intent saved inside contentIntent.
     */
    private static Intent show(Intent intent) {
        Context ctx = RuntimeEnvironment.getApplication();
        NotificationUtil util = new NotificationUtil(ctx);
        util.setTitle("新消息");
        util.setText("您有一条待办");
        if (intent != null) {
            util.setIntent(intent);
        }
        util.showNotify(7);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有一条待办", n.extras.getString(Notification.EXTRA_TEXT));
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationOpensLauncherOrGivenIntent() {
        assertEquals(YB_BaseWebLoader.class.getName(), show(null).getComponent().getClassName());
        Intent own = new Intent(RuntimeEnvironment.getApplication(), MOAAboutActivity.class);
        assertEquals(MOAAboutActivity.class.getName(), show(own).getComponent().getClassName());
    }
}

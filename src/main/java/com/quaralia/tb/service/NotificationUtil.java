/*
 * Wraps posting one notification. The constructor registers the "message" channel on Android 8.0
 * and later and prepares a shared builder. Callers set the title, text, optional tap intent and
 * auto-cancel, then call showNotify with an id. When no tap intent was set, showNotify falls back
 * to an intent that opens the app's launcher activity.
 */
package com.quaralia.tb.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cat.R;

/**
 * 发送消息通知
 *
 */
public class NotificationUtil {

    /**
     * Created once and reused, so every showNotify call overwrites the content set by the previous
     * one.
     */
    private NotificationCompat.Builder builder;
    private String title;
    private String text;
    private Intent intent;
    /**
     * Defaults to true, so the notification disappears when tapped unless the caller turns this
     * off.
     */
    private boolean autoCancel = true;
    private NotificationManager manager;
    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0起通知必须属于一个渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("message", "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The builder's channel id must match the channel created above, or posts on Android 8.0
        // and later have no channel.
        builder = new NotificationCompat.Builder(context, "message");
        builder.setDefaults(Notification.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_DEFAULT).setSmallIcon(R.layout.main);
    }

    private Intent getLaunchAppIntent(Context ctx) {
        String packageName = ctx.getPackageName();
        // Resolves the app's launcher activity through the package manager, then builds an
        // explicit intent for it.
        String mainActivityClassName = ctx.getPackageManager().getLaunchIntentForPackage(packageName)
                .getComponent().getClassName();
        return getLaunchAppIntent(ctx, packageName, mainActivityClassName);
    }

    private Intent getLaunchAppIntent(Context ctx, String packageName, String mainACtivityClassName) {
        Intent intent;
        // With an empty class name, it falls back to the package manager's launch intent for the
        // package.
        if (!TextUtils.isEmpty(mainACtivityClassName)) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, mainACtivityClassName);
            intent.setComponent(cn);
        } else {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        // NEW_TASK lets the intent start an activity from a non-activity context.
        // RESET_TASK_IF_NEEDED brings an existing task back to its root state.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void showNotify(int notificationId) {

        // The fallback is stored in the field, so later calls reuse it until setIntent replaces
        // it.
        if (intent == null) {
            intent = getLaunchAppIntent(context);
        }
        // Request code 0 plus FLAG_UPDATE_CURRENT means every notification from this class shares
        // one PendingIntent, whose extras are updated to the latest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(title).setContentText(text).setTicker(title).setAutoCancel(autoCancel).setContentIntent(contentIntent);
        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding a new one.
        manager.notify(notificationId, builder.build());
    }
}

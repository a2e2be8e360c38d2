/*
 * Chooses the target activity from the message's url, wraps it in a PendingIntent with a
 * time-derived request code, and on API 26+ makes sure the channel exists. It then posts the
 * notification using that same code as its id. A null info, or a missing NotificationManager,
 * shows nothing.
 */
package cn.zalvito.shop.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.zalvito.shop.activity.FlashActivity;
import cn.zalvito.shop.activity.WebExplainActivity;
import cn.zalvito.shop.bean.NotifyInfoBean;

/**
 * Shows a pushed message as a notification; tapping it opens the message's page (url) in the
 * in-app browser, or starts the app when the message has no url.
 */
public final class PushUtil {

    /**
     * The channel is created on first use with a fixed name and default importance; later calls
     * reuse it.
     */
    private static final String CHANNEL_ID = "push";

    private PushUtil() {
    }

    public static void handleNotifyInfo(Context context, NotifyInfoBean info) {
        if (info == null) {
            return;
        }
        Intent intent;
        if (!StringUtils.isBlank(info.getUrl())) {
            intent = new Intent(context, WebExplainActivity.class);
            // The url is passed to the browser activity under the extra key "aim_url".
            intent.putExtra("aim_url", info.getUrl());
        } else {
            intent = new Intent(context, FlashActivity.class);
        }
        // The context may not be an activity, and starting an activity from outside one requires a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The mask keeps the low 28 bits, so the int is never negative. It wraps about every 74.6
        // hours. Each notification thus gets its own PendingIntent and id and does not replace
        // earlier ones; two in the same millisecond share both.
        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 12 and later require PendingIntents to declare mutability; IMMUTABLE exists
            // from API 23.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, requestCode, intent, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26+ a notification posted to a channel that does not exist is not shown, so
            // the channel is made first.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Falls back to a system chat icon when the application declares no icon (id 0).
        builder.setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(requestCode, builder.build());
    }
}

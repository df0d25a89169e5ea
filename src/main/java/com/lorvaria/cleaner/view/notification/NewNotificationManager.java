/*
 * Posts one ongoing notification that opens HomeActivity when tapped, built against the
 * application context. Each call rebuilds it and reposts it under the same fixed ID. The existing
 * notification is replaced rather than a second one added.
 */
package com.lorvaria.cleaner.view.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorvaria.cleaner.R;
import com.lorvaria.cleaner.base.CleanerApplication;
import com.lorvaria.cleaner.module.HomeActivity;

/**
 * 常驻通知栏，点击打开首页
 */
public class NewNotificationManager {

    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "resident";
    private static final NewNotificationManager INSTANCE = new NewNotificationManager();

    public static NewNotificationManager getInstance() {
        return INSTANCE;
    }

    public void notificationNotify() {
        Context context = CleanerApplication.get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later need a channel. Creating a channel with an existing ID does
            // not duplicate it, so repeated calls keep a single channel. Low importance shows the
            // notification without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The new-task flag is needed because the activity starts from the application context
        // rather than an Activity. No style extra is set, so the home page opens with its default
        // skin.
        Intent intent = new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder.setSmallIcon(R.drawable.ic_phone_speed_up)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("一键清理手机垃圾")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}

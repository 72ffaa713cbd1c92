/*
 * Wraps a Context to register one notification channel and build notifications on it. The
 * constructor registers the channel at once, so every builder from buildNotification refers to a
 * channel id that already exists. The channel id is the package-name constant and CHANNEL_NAME is
 * its user-visible name; both calls must use the same id. NotificationChannel needs API 26 or
 * later, and @TargetApi only silences lint, so callers must check the version themselves.
 */
package com.calsalio.appliances.healthmap.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import com.calsalio.appliances.healthmap.R;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationUtils extends ContextWrapper {

    private NotificationManager notificationManager;
    public static final String PACKAGE_NAME = "com.calsalio.appliances.healthmap";
    public static final String CHANNEL_NAME = "TORTANEX_ANDROID_CHANNEL";

    public NotificationUtils(Context context) {
        super(context);
        createChannel();
    }

    /**
     * 创建 channel , for Android O
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel() {

        // Registering an id that already exists does not add a second channel, so building this
        // object more than once is harmless. Importance, lights, vibration and lock-screen
        // visibility are fixed when the channel is first created.
        NotificationChannel notificationChannel = new NotificationChannel(PACKAGE_NAME,
                CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

        //指示灯
        notificationChannel.enableLights(true);

        //振动
        notificationChannel.enableVibration(true);

        //指示灯颜色
        notificationChannel.setLightColor(Color.GREEN);

        //锁屏展示显示
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getNotificationManager().createNotificationChannel(notificationChannel);
    }


    private NotificationManager getNotificationManager() {
        // Fetched lazily and cached on first use, so createChannel can run during construction.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder buildNotification(String title, String content) {
        // Built on the application context with the same channel id used in createChannel;
        // auto-cancel removes the notification when tapped.
        return new Notification.Builder(getApplicationContext(), PACKAGE_NAME)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.chome)
                .setAutoCancel(true);
    }

}

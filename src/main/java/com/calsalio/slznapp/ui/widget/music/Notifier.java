/*
 * Manages the music playback notification for MusicPlayerService. attach stores the service and
 * its NotificationManager and has to run before any other call. showForeground posts the
 * notification as the service's foreground notification, updateNotification leaves foreground and
 * re-posts it under the same id, and cancelNotification removes it. Each build makes a custom
 * RemoteViews layout with previous, next and play/pause broadcasts. It also starts a Glide load
 * that later paints the first entity's cover into the posted notification. The color helpers
 * compare the default notification text color with black.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.music.MusicPlayerService;
import com.calsalio.slznapp.model.music.MusicEntity;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.basic.AppDelegate;
import com.calsalio.slznapp.ui.fragment.bedroom.SleepMusicActivity;
import com.calsalio.slznapp.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class Notifier {

    /**
     * Shared by startForeground, notify and the Glide target, so each one replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x111;

    private MusicPlayerService service;
    private NotificationManager notificationManager;

    public static Notifier getInstance() {
        return SingletonHolder.instance;
    }

    private Notifier() {

    }

    public void attach(MusicPlayerService service) {
        this.service = service;

        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * 前台展示状态栏
     *
     * @param music 歌曲
     */
    public void showForeground(MusicModel music) {
        if (music == null) {
            return;
        }
        // buildNotification reads getEntities().get(0), as does the log line below, so the model
        // has to hold at least one entity.
        service.startForeground(NOTIFICATION_ID, buildNotification(service, music));
        Log.e("yz","load "+music.getEntities().get(0).getTitle());


    }

    /**
     * 更新状态栏
     *
     * @param music 歌曲
     */
    public void updateNotification(MusicModel music) {
        if (music == null) {
            return;
        }
        // Passing false keeps the notification visible while the service leaves foreground; notify
        // then replaces it under the same id.
        service.stopForeground(false);
        notificationManager.notify(NOTIFICATION_ID, buildNotification(service, music));

    }

    /**
     * 取消状态栏
     */
    public void cancelNotification() {
        // Clearing the Glide target first keeps a pending cover load from re-posting the
        // notification after it is cancelled.
        if (target != null) {
            Glide.with(AppDelegate.getAppContext()).clear(target);
            target = null;
        }
        // cancelAll removes every notification this app has posted, not only NOTIFICATION_ID.
        notificationManager.cancelAll();
    }

    /**
     * Package-private; holds the Glide target of the latest build so it can be cleared before the
     * next load or on cancel.
     */
    NotificationTarget target;
    private Notification buildNotification(Context context, MusicModel music) {
        // Channels exist only from Android O, and creating a channel id that already exists
        // changes nothing, so repeated builds keep one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "music", "music", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        RemoteViews notificationView = buildRemoteViews(context, music);
        Intent clickIntent = new Intent(context, SleepMusicActivity.class);
        clickIntent.setAction(Intent.ACTION_VIEW);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//于清除该堆栈并正在启动的 Activity 上面的所有 Activity
        // With CLEAR_TOP, SINGLE_TOP hands the intent to an existing SleepMusicActivity through
        // onNewIntent instead of recreating it; NEW_TASK is needed because the context here is a
        // service.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android 12 and later require a mutability flag; UPDATE_CURRENT refreshes the extras of
        // an existing matching PendingIntent.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context)
                .setChannelId("music")
                .setContentIntent(clickPendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(notificationView)
                .build();
        // Cancels the previous cover load so an older bitmap cannot arrive after this one and
        // overwrite it.
        if (target != null) {
            Glide.with(AppDelegate.getAppContext()).clear(target);
        }
         // On load, the target sets the bitmap into the cover view of this RemoteViews and
         // re-posts this notification with NOTIFICATION_ID, updating whatever startForeground or
         // notify posted.
         target = new NotificationTarget(context, R.id.iv_notification_music_cover, notificationView,
                notification, NOTIFICATION_ID);

        //设置圆角效果
        Glide.with(AppDelegate.getAppContext()).asBitmap()
                .load(music.getEntities().get(0).getUrl())
                .transform(new GlideRoundTransform(AppDelegate.getAppContext()))
                .into(target);


        return notification;
    }





    private RemoteViews buildRemoteViews(Context context, MusicModel music) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_nomal_music);
        if (music == null) {
            return rv;
        }

        // The title comes from MusicGlobalConfig's current music, not from the argument; only the
        // status is read from the argument.
        rv.setTextViewText(R.id.notification_music_title, MusicGlobalConfig.getInstance().getCurrentMusic().getName());

        // 上一首
        Intent prevIntent = new Intent("NOTIFY_ACTION_MUSIC_PREV");
        // All three broadcasts use request code 0, yet they stay distinct because PendingIntent
        // matching compares the intent action.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 0, prevIntent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.notification_music_prev, prevPendingIntent);

        // 下一首
        Intent nextIntent = new Intent("NOTIFY_ACTION_MUSIC_NEXT");
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.notification_music_next, nextPendingIntent);

        // 播放/暂停
        Intent intentPlay;
        // A paused model shows the play icon and sends PLAY; every other status shows the pause
        // icon and sends PAUSE.
        if (music.getStatus()==MusicStatus.PAUSE) {
            rv.setImageViewResource(R.id.notification_music_play, R.mipmap.notification_music_play);
            intentPlay = new Intent("NOTIFY_ACTION_MUSIC_PLAY");
        } else {
            rv.setImageViewResource(R.id.notification_music_play, R.mipmap.notification_music_pause);
            intentPlay = new Intent("NOTIFY_ACTION_MUSIC_PAUSE");
        }
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, intentPlay, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.notification_music_play, playPendingIntent);

        return rv;
    }

    /**
     * @return 文字颜色与背景颜色是否相近
     */
    private boolean isSimilarToTextColor(Context context) {
        // Black stands in as the assumed notification background for the comparison.
        int colorBg = Color.BLACK;
        int colorFg = findTextColor(context);
        return isSimilarColor(colorBg, colorFg);
    }

    /**
     * @return 找到TextView文字亮颜色值
     */
    private int findTextColor(Context context) {
        // Builds an empty default notification only to inflate its content layout and read the
        // system text color; if the build has no contentView, the result falls back to black.
        Notification notification = new NotificationCompat.Builder(context).build();

        RemoteViews contentView = notification.contentView;
        if (contentView == null) {
            return Color.BLACK;
        }
        int layoutId = contentView.getLayoutId();
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        TextView titleTextView = (TextView) viewGroup.findViewById(android.R.id.title);
        if (titleTextView != null) {
            return titleTextView.getCurrentTextColor();
        }
        return findLastTextColor(viewGroup);
    }

    private int findLastTextColor(ViewGroup contentView) {
        List<TextView> textViews = new ArrayList<>();
        collectTextViews(contentView, textViews);
        TextView titleTextView = null;
        for (TextView textView : textViews) {
            // Each TextView with a size above -1 replaces the previous pick, so the last such view
            // in depth-first order decides the color.
            if (textView.getTextSize() > -1) {
                titleTextView = textView;
            }
        }
        return titleTextView != null ? titleTextView.getCurrentTextColor() : Color.BLACK;
    }

    /**
     * Depth-first in child order, so the list follows the order of views in the layout.
     */
    private void collectTextViews(View contentView, List<TextView> textViews) {
        if (contentView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) contentView;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i), textViews);
            }
        } else if (contentView instanceof TextView) {
            textViews.add((TextView) contentView);
        }
    }

    /**
     * @return 颜色是否相似
     */
    private boolean isSimilarColor(int baseColor, int color) {
        // Forcing alpha to 0xff leaves only RGB in play. Example: black and white differ by 255
        // per channel, a distance of sqrt(195075) ≈ 441.7, so not similar; black and 0x404040 give
        // sqrt(12288) ≈ 110.9, below 180, so similar.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        if (value < 180.0) {
            return true;
        }
        return false;
    }

    private static class SingletonHolder {
        /**
         * Created once, when the first getInstance call triggers initialization of the holder
         * class; attach still has to run before use.
         */
        private static Notifier instance = new Notifier();
    }

}

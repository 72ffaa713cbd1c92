/*
 * Bound service that runs sleep monitoring in the foreground and relays results to a registered
 * SleepResultCallBack. onCreate builds the presenter and registers a non-exported receiver for the
 * actions SleepModel broadcasts, and SleepBroadcastReceiver maps each action's extras onto one
 * callback method. Clients bind, obtain the instance through LocalBinder, and must call
 * setResultCallBack before any result or denied start arrives, since it is used without a null
 * check. setNotificationInfo should come before startMonitor so the notification carries its icon
 * and text. The monitoring flag lets stopMonitor run repeatedly, so onDestroy calls it
 * unconditionally.
 */
package com.lanralix.qsleeplib.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanralix.qsleeplib.LanraLix;
import com.lanralix.qsleeplib.R;
import com.lanralix.qsleeplib.imp.SleepResultCallBack;
import com.lanralix.qsleeplib.presenter.SleepPresenter;

import java.io.File;
import java.io.IOException;

public class SleepService extends Service {
    /**
     * Created once in onCreate and returned from every onBind.
     */
    private IBinder binder;

    private SleepPresenter presenter;
    private BroadcastReceiver sleepReceiver;
    private SleepResultCallBack resultCallBack;
    private MediaPlayer mediaPlayer = null;
    /**
     * True only between a start that actually began monitoring and the next stopMonitor;
     * stopMonitor does nothing while it is false.
     */
    private boolean monitoring = false;

    //notification
    private String notificationText;
    private String notificationTitle;
    @DrawableRes
    private int notificationIcon;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();

        presenter = new SleepPresenter(this);

        sleepReceiver = new SleepBroadcastReceiver();
        // Not exported, so only broadcasts from this app reach it, matching the package set in
        // SleepModel's sendAppBroadcast.
        registerReceiver(sleepReceiver, createReceiverFilter(), Context.RECEIVER_NOT_EXPORTED);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setResultCallBack(SleepResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    class SleepBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to -1 for values and times, 0 for percentages and false for
            // judgements.
            if (intent.getAction().equals("com.lanralix.action.startSleepTime")) {
                resultCallBack.onStartSleepTime(intent.getLongExtra("startSleepTime", -1L),
                        intent.getBooleanExtra("startSleepTime_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.sleepTimeWarn")) {
                resultCallBack.onSleepTimeWarn();
            } else if (intent.getAction().equals("com.lanralix.action.sleepDuration")) {
                resultCallBack.onSleepDuration(intent.getIntExtra("sleepDuration", -1),
                        intent.getBooleanExtra("sleepDuration_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.stopSleepTime")) {
                resultCallBack.onStopSleepTime(intent.getLongExtra("stopSleepTime", -1L));
            } else if (intent.getAction().equals("com.lanralix.action.wakeDream")) {
                resultCallBack.onWakeDream(intent.getIntExtra("wakeDream", -1), intent.getIntExtra("wakeScale", 0),
                        intent.getBooleanExtra("wakeDream_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.deepSleep")) {
                resultCallBack.onDeepSleep(intent.getIntExtra("deepSleep", -1), intent.getIntExtra("deepScale", 0),
                        intent.getBooleanExtra("deepSleep_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.lightSleep")) {
                resultCallBack.onLightSleep(intent.getIntExtra("lightSleep", -1), intent.getIntExtra("lightScale", 0),
                        intent.getBooleanExtra("lightSleep_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.startSleepDuration")) {
                resultCallBack.onStartSleepDuration(intent.getIntExtra("startSleepDuration", -1),
                        intent.getBooleanExtra("startSleepDuration_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.bodyMovement")) {
                resultCallBack.onBodyMovement(intent.getIntExtra("bodyMovement", -1),
                        intent.getBooleanExtra("bodyMovement_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.sleepGrade")) {
                resultCallBack.onSleepGrade(intent.getIntExtra("sleepGrade", -1));
            } else if (intent.getAction().equals("com.lanralix.action.recordSound")) {
                // Both extras are path strings, wrapped as File objects before being handed to the
                // callback.
                resultCallBack.onFilesSaved(new File(intent.getStringExtra("recordPcm")),
                        new File(intent.getStringExtra("recordWav")));
            } else if (intent.getAction().equals("com.lanralix.action.complete")) {
                resultCallBack.onComplete();
            }
        }
    }

    /**
     * Returns the outer service itself, so binding clients can call its methods directly.
     */
    public class LocalBinder extends Binder {
        public SleepService getService() {
            return SleepService.this;
        }
    }


    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        // Stops recording, the notification and the sound before the receiver is unregistered.
        stopMonitor();
        super.onDestroy();
        unregisterReceiver(sleepReceiver);
    }

    private void playSound() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer != null) {
            // reset returns a reused player to its idle state, so setDataSource can be called on
            // it again.
            mediaPlayer.reset();
        }
        AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.t00);
        try {
            // The raw resource is read as an offset and length within the app package's file
            // descriptor.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // setDataSource has already taken the descriptor, so it is closed in finally
                // whether or not prepare succeeded.
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Loops until stopSound stops and releases the player.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Cleared so the next playSound builds a new player instead of using a released one.
            mediaPlayer = null;
        }
    }

    /**
     * 开始监测
     */
    public void startMonitor(Class<?> babyDataClass) {
        // With audio recording enabled, monitoring needs notification permission; without it,
        // onStart is sent to the callback and nothing starts. Example: recording on and
        // notifications off leaves monitoring false, no foreground notification and no sound.
        if (LanraLix.getInstance().isRecordAudio()) {
            if (presenter.isNotificationEnabled()) {
                presenter.startMonitor();
                // Goes to the foreground after the model has started recording.
                showForegroundNotification(babyDataClass);
                monitoring = true;
                if (LanraLix.getInstance().isLoggingEnabled()) {
                    // The looping sound plays only while logging is enabled.
                    playSound();
                }
            } else {
                resultCallBack.onStart();
                monitoring = false;
            }
        } else {
            // Without audio recording, monitoring starts without checking notification permission.
            presenter.startMonitor();
            showForegroundNotification(babyDataClass);
            monitoring = true;
            if (LanraLix.getInstance().isLoggingEnabled()) {
                playSound();
            }
        }

    }

    /**
     * 停止监测
     */
    public void stopMonitor() {
        if (monitoring) {
            presenter.stopMonitor();
            hideForegroundNotification();
            monitoring = false;
            stopSound();
        }
    }

    /**
     * Only stored; they are read by the next showForegroundNotification, so a notification that is
     * already showing is not updated.
     */
    public void setNotificationInfo(@DrawableRes int iconId, String title, String text) {
        this.notificationIcon = iconId;
        this.notificationTitle = title;
        this.notificationText = text;
    }

    private void showForegroundNotification(Class<?> babyDataClass) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        if (notificationIcon != 0) {
            builder.setSmallIcon(notificationIcon);
        }
        if (!TextUtils.isEmpty(notificationTitle)) {
            builder.setContentTitle(notificationTitle);
        }
        if (!TextUtils.isEmpty(notificationText)) {
            builder.setContentText(notificationText);
        }
        if (babyDataClass != null) {
            // Tapping sends a broadcast to the given component; FLAG_CANCEL_CURRENT cancels any
            // earlier pending intent with request code 0 before creating this one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, babyDataClass),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        // A fixed id, so each start replaces the same foreground notification.
        int notificationId = 2;
        startForeground(notificationId, builder.build());
    }

    /**
     * 停止前台进程
     */
    private void hideForegroundNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
    }


    /**
     * @return IntentFilter 返回由睡眠系统发出的IntentFilter
     */
    private IntentFilter createReceiverFilter() {
        // Every action handled in SleepBroadcastReceiver must be listed here, or its broadcast
        // never reaches onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanralix.action.startSleepTime");
        filter.addAction("com.lanralix.action.sleepTimeWarn");
        filter.addAction("com.lanralix.action.sleepDuration");
        filter.addAction("com.lanralix.action.stopSleepTime");
        filter.addAction("com.lanralix.action.wakeDream");
        filter.addAction("com.lanralix.action.deepSleep");
        filter.addAction("com.lanralix.action.lightSleep");
        filter.addAction("com.lanralix.action.startSleepDuration");
        filter.addAction("com.lanralix.action.bodyMovement");
        filter.addAction("com.lanralix.action.sleepGrade");
        filter.addAction("com.lanralix.action.recordSound");
        filter.addAction("com.lanralix.action.complete");
        return filter;
    }
}

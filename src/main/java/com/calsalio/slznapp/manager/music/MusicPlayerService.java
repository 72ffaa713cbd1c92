/*
 * Bound service that owns the MusicPlayer and hands out MusicServiceBinder, whose methods pass
 * every IPlayerControl call straight to that player. On creation it registers a receiver for four
 * notification actions and attaches the Notifier. Each received action triggers a
 * MusicGlobalConfig call and then refreshNotification, which shows the current music in the
 * foreground while it is PLAYING and otherwise only updates the notification. onDestroy releases
 * the player.
 */
package com.calsalio.slznapp.manager.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calsalio.log.Logc;
import com.calsalio.slznapp.model.music.Music;
import com.calsalio.slznapp.model.music.MusicModel;
import com.calsalio.slznapp.model.music.enums.MusicStatus;
import com.calsalio.slznapp.ui.widget.music.MusicGlobalConfig;
import com.calsalio.slznapp.ui.widget.music.MusicPlayer;
import com.calsalio.slznapp.ui.widget.music.Notifier;

import java.util.ArrayList;

/**
 * 音乐后台播放服务
 * 音频播放Service 通过内部的IPlayerControl接口 进行播放控制
 */

public class MusicPlayerService extends Service {

    /**
     * Set in onCreate and read by every binder method. Android runs onCreate before onBind, so it
     * is set before any binder is handed out.
     */
    MusicPlayer player;
    /**
     * Actions matched by MusicBroadCast; a broadcast carrying one of these reaches onReceive.
     */
    public static final String ACTION_PLAY = "NOTIFY_ACTION_MUSIC_PLAY";
    public static final String ACTION_PAUSE = "NOTIFY_ACTION_MUSIC_PAUSE";
    public static final String ACTION_NEXT = "NOTIFY_ACTION_MUSIC_NEXT";
    public static final String ACTION_PREV = "NOTIFY_ACTION_MUSIC_PREV";

    @Override
    public void onCreate() {
        super.onCreate();
        player = MusicPlayer.getInstance(this);
        // One receiver handles all four actions, and the filter must list each one or its
        // broadcasts never arrive.
        MusicBroadCast musicBroadCast = new MusicBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_PREV);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        // Android 13+ asks whether other apps may send to it: only the app's own notification does.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(musicBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(musicBroadCast, filter);
        }
        Notifier.getInstance().attach(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start intent whose action is exactly "a" refreshes the notification, and a
        // non-null intent must carry a non-null action here. Intents started by sendAction with
        // other actions just get the default handling.
        if (intent != null && intent.getAction().equals("a")) {
            handleAction();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created for each bind, and all of them drive the same player field.
        return new MusicServiceBinder();
    }


    /**
     * Starts or reaches the service with the given action, which onStartCommand then inspects.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayerService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("musicsvc", "service unBind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        Log.e("musicsvc", "service destroy");
    }


    public void handleAction() {
        refreshNotification();
    }

    private void refreshNotification() {
        MusicModel musicModel = MusicGlobalConfig.getInstance().getCurrentMusic();
        // With no current music there is nothing to show, so the notification is left untouched.
        if (musicModel == null) {
            return;
        }

        // A playing track gets foreground status. Any other status, paused included, only updates
        // the existing notification.
        if (musicModel.getStatus() == MusicStatus.PLAYING) {
            Notifier.getInstance().showForeground(musicModel);
            return;
        }
        Notifier.getInstance().updateNotification(musicModel);
    }

    public class MusicBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("musicsvc", "收到广播事件 " + action);
            // Each action maps to one MusicGlobalConfig call. Unknown actions fall to the default
            // and still refresh the notification below.
            switch (action) {
                case ACTION_PLAY:
                    MusicGlobalConfig.getInstance().notifyMusicChanged();
                    break;
                case ACTION_PAUSE:
                    MusicGlobalConfig.getInstance().notifyMusicSelected();
                    break;
                case ACTION_NEXT:
                    MusicGlobalConfig.getInstance().pauseHandler();
                    break;
                case ACTION_PREV:
                    MusicGlobalConfig.getInstance().playHandler();
                    break;
                default:
                    break;
            }
            // Runs after the call above, so the notification reflects whatever status that call
            // left on the current music.
            refreshNotification();
        }
    }

    /**
     * Delegates each method to player with no checks of its own.
     */
    public class MusicServiceBinder extends Binder implements IPlayerControl {

        @Override
        public void playMusic(Music music) {
            player.playMusic(music);
        }

        @Override
        public void play() {
            player.play();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public void stop() {
            Logc.e("fstmusic", "MusicPlayerService stopplay");
            player.stop();
        }

        @Override
        public void seekTo(int progress) {
            player.seekTo(progress);
        }

        @Override
        public void addStateListener(IMusicStateListener ctrl) {
            player.addStateListener(ctrl);
        }

        @Override
        public void removeStateListener(IMusicStateListener ctrl) {
            player.removeStateListener(ctrl);
        }

        @Override
        public void playNext() {
            player.playNext();
        }

        @Override
        public ArrayList<IMusicStateListener> getStateListeners() {
            return player.getStateListeners();
        }

        @Override
        public MusicStatus getPlayStatus() {
            return player.getPlayStatus();
        }

        @Override
        public void release() {
            player.release();
        }
    }

}

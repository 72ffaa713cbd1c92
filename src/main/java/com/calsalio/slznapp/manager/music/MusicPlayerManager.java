/*
 * Process-wide entry point to playback. getInstance keeps a single manager, bindPlayerService
 * binds MusicPlayerService, and each IPlayerControl call is forwarded to the binder that the
 * connection hands back. Until that binder arrives, play, pause, stop and playMusic log an error
 * and do nothing, seekTo and playNext silently do nothing, the two getters return null, and state
 * listeners are queued in pendingListeners. release tells the player to release, unbinds and
 * clears the binder, after which bindPlayerService can bind again.
 */
package com.calsalio.slznapp.manager.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.calsalio.log.Logc;
import com.calsalio.slznapp.model.music.Music;
import com.calsalio.slznapp.model.music.enums.MusicStatus;

import java.util.ArrayList;

/**
 * 音乐播放控制 通过此类访问audio服务
 */

public class MusicPlayerManager implements IPlayerControl {

    /**
     * Created once by getInstance. The context passed on the first call is the one every later
     * caller shares.
     */
    private static MusicPlayerManager instance;
    private Context context;
    private MusicPlayerService.MusicServiceBinder serviceBinder;
    /**
     * Listeners registered before the binder exists. onServiceConnected passes them to the binder
     * and empties the list, and removeStateListener can take them out of it before then.
     */
    private final ArrayList<IMusicStateListener> pendingListeners = new ArrayList<>();

    private MusicPlayerManager(Context c) {
        this.context = c;
    }

    /**
     * serviceBinder is set only when the connection callback arrives, after bindService returns.
     * Until then every command below is logged or skipped; a state listener added meanwhile is
     * added when it arrives.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (MusicPlayerService.MusicServiceBinder) service;
            for (IMusicStateListener l : pendingListeners) serviceBinder.addStateListener(l);
            pendingListeners.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    /**
     * Binding is asynchronous, so commands issued right after this call still find serviceBinder
     * null and are dropped.
     */
    public void bindPlayerService() {
        if (serviceBinder == null) {
            Intent intent = new Intent(context, MusicPlayerService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static MusicPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MusicPlayerManager.class) {
                // Checked again inside the lock so two threads that both passed the first check do
                // not each build a manager.
                if (instance == null) {
                    instance = new MusicPlayerManager(context);
                }
            }

        }
        return instance;
    }


    @Override
    public void playMusic(Music music) {
        if (serviceBinder == null) {
            Log.e(MusicPlayerManager.class.getName(), "请先调用init方法 确保服务初始化成功");
        } else {
            serviceBinder.playMusic(music);
        }
    }

    @Override
    public void play() {
        if (serviceBinder == null) {
            Log.e(MusicPlayerManager.class.getName(), "请先调用init方法 确保服务初始化成功");
        } else {
            serviceBinder.play();
        }
    }

    @Override
    public void pause() {
        if (serviceBinder == null) {
            Log.e(MusicPlayerManager.class.getName(), "请先调用init方法 确保服务初始化成功");
        } else {
            serviceBinder.pause();
        }
    }

    @Override
    public void stop() {
        if (serviceBinder == null) {
            Log.e(MusicPlayerManager.class.getName(), "请先调用init方法 确保服务初始化成功");
        } else {
            Logc.e("setProgress", "MusicPlayerManager stopPlay");
            serviceBinder.stop();
        }
    }

    @Override
    public void seekTo(int progress) {
        if (serviceBinder != null) {
            serviceBinder.seekTo(progress);
        }
    }

    @Override
    public void addStateListener(IMusicStateListener ctrl) {
        if (serviceBinder != null) {
            serviceBinder.addStateListener(ctrl);
        } else pendingListeners.add(ctrl);
    }

    @Override
    public void removeStateListener(IMusicStateListener ctrl) {
        if (serviceBinder != null) {
            serviceBinder.removeStateListener(ctrl);
        } else pendingListeners.remove(ctrl);
    }

    @Override
    public void playNext() {
        if (serviceBinder != null) {
            serviceBinder.playNext();
        }
    }

    @Override
    public ArrayList<IMusicStateListener> getStateListeners() {
        if (serviceBinder != null) {
            return serviceBinder.getStateListeners();
        }
        return null;
    }

    @Override
    public MusicStatus getPlayStatus() {
        if (serviceBinder != null) {
            return serviceBinder.getPlayStatus();
        }
        return null;
    }

    @Override
    public void release() {
        if (serviceBinder != null) {
            serviceBinder.release();
            // Unbinding comes after the player is released. The binder is then cleared so later
            // commands take the not-connected path and bindPlayerService binds anew.
            context.unbindService(serviceConnection);
            serviceBinder = null;
        }
    }
}

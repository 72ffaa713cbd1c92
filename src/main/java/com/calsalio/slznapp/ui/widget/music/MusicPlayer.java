/*
 * Wraps one Android MediaPlayer as an app-wide playback controller. playMusic loads a track with
 * prepareAsync, and onPrepared starts it once the player is ready. A status field, set here only
 * to DOWNLOADED, PREPARING, PLAYING or PAUSE, decides whether a play request resumes in place or
 * reloads the track. While playback runs, a Timer posts progress reports through a Handler.
 * Completion, errors, buffering and audio-focus changes go out to the same listener list.
 * getInstance returns the single instance and also refreshes the weakly held context used for
 * audio focus and the wake lock.
 */
package com.calsalio.slznapp.ui.widget.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;

import com.calsalio.module.util.Logc;
import com.calsalio.slznapp.manager.music.IMusicStateListener;
import com.calsalio.slznapp.manager.music.IPlayerControl;
import com.calsalio.slznapp.model.music.Music;
import com.calsalio.slznapp.model.music.enums.MusicStatus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnSeekCompleteListener, IPlayerControl {

    private static final String TAG = "MusicPlayer";
    private Music music;
    private MediaPlayer mediaPlayer;
    /**
     * Bound to the looper of the thread whose getInstance call first creates the instance, so
     * timer ticks posted through it run reportProgress on that thread rather than on the Timer's
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Held weakly so the singleton does not pin a caller's context; every use re-checks get() and
     * skips focus or wake-lock work when the context is gone.
     */
    private WeakReference<Context> contextRef;
    /**
     * Iterated directly by every callback loop, so a listener that adds or removes listeners
     * during a callback triggers ConcurrentModificationException; getStateListeners hands out this
     * same list.
     */
    private ArrayList<IMusicStateListener> listeners;
    private Timer progressTimer;
    /**
     * Cached from the prepared player; progress reports call getDuration afresh instead of reading
     * it.
     */
    private int duration;//音乐总时间
    private MusicStatus status;
    /**
     * Only forwards the focus code; reacting to a focus loss is left to the listeners.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            for (IMusicStateListener listener : listeners) {
                listener.onMusicFocusChange(focusChange);
            }
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Runs once, during PlayerHolder initialization; contextRef is still null at this point.
     */
    private MusicPlayer() {
        listeners = new ArrayList<>();
        status = MusicStatus.DOWNLOADED;
        initPlayer();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        // 设置声音输出流
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        // Met only when initPlayer runs again after release(), because getInstance sets the
        // context only after construction, so the first player gets no wake mode.
        if (contextRef != null && contextRef.get() != null) {
            mediaPlayer.setWakeMode(contextRef.get(), PowerManager.PARTIAL_WAKE_LOCK);
        }

    }

    private void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Each call replaces the stored context, so the most recent caller's context drives audio
     * focus.
     */
    public static MusicPlayer getInstance(Context context) {

        PlayerHolder.instance.setContext(context);
        return PlayerHolder.instance;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logc.e(TAG, "onPrepared:");
        // Playback starts as soon as asynchronous preparation ends, so a call to loadMusic both
        // loads and plays.
        mediaPlayer.start();
        status = MusicStatus.PLAYING;
        duration = mp.getDuration();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logc.e(TAG, "onCompletion:");
        // Stopping happens before the status check, so a repeated completion in any state other
        // than PLAYING still stops the player and timer but notifies no one.
        mediaPlayer.stop();
        stopProgressTimer();
        if (status == MusicStatus.PLAYING) {// 避免多次回调
            status = MusicStatus.DOWNLOADED;
            for (IMusicStateListener listener : listeners) {
                listener.onMusicComplete();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logc.e(TAG, "onError:" + what + "===" + extra);

        // Status is left as it was, so after an asynchronous error it can still read PREPARING or
        // PLAYING until stop() or another load.
        stopProgressTimer();
        for (IMusicStateListener listener : listeners) {
            listener.onError(what, extra + "");
        }
        // Returning true marks the error as handled, which keeps MediaPlayer from following it
        // with onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (IMusicStateListener listener : listeners) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * getArtist() is the data source. A null track or artist returns without touching the player,
     * and on IOException the player stays reset, status returns to DOWNLOADED and listeners get
     * onError.
     */
    private void loadMusic(Music music) {
        if (music == null || music.getArtist() == null) {
            Logc.e("音乐为空 ，无法播放");
            return;
        }

        // reset() returns the player to Idle from any state, which setDataSource requires; without
        // it, loading a second track would throw IllegalStateException.
        mediaPlayer.reset();// 重置为初始状态
        try {
            Logc.e(TAG, "prepare" + music.getArtist());
            mediaPlayer.setDataSource(music.getArtist());
            mediaPlayer.prepareAsync();
            // Set after prepareAsync returns; onPrepared later moves it to PLAYING.
            status = MusicStatus.PREPARING;
            Logc.e("播放音乐：" + music.getArtist());
        } catch (IOException e) {
            Logc.e("prepare media error");
            status = MusicStatus.DOWNLOADED;
            // Routing through onError lets a failed load reach listeners the same way as a player
            // error, and it also stops the progress timer.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }

    }

    private void reportProgress() {
        // Relies on the ordering of MusicStatus.value(): only states ranked above PREPARING
        // report, which keeps getCurrentPosition off an unprepared player.
        if (status.value() > MusicStatus.PREPARING.value()) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int totalDuration = mediaPlayer.getDuration();
            for (IMusicStateListener listener : listeners) {
                listener.onPlayingProgress(currentPosition, totalDuration);
            }
        }
    }

    private void startProgressTimer() {
        // Cancelling first means repeated playMusic or pause calls never leave two timers ticking.
        stopProgressTimer();
        progressTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, and posting to handler moves
        // reportProgress onto the handler's looper; the first tick is immediate, then one every
        // 300 ms.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportProgress();//传递进度
                    }
                });
            }
        }, 0, 300);
    }

    private void stopProgressTimer() {
        Logc.e(TAG,"stopProcess");
        if (progressTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is nulled and
            // startProgressTimer builds a new one.
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void playMusic(Music music) {
        // release() nulls the player; this is the only control method that rebuilds it.
        if (mediaPlayer == null) {
            initPlayer();
        }

        // Trace: the same track in PAUSE resumes in place. The same track while PLAYING or
        // PREPARING, a different track, or a null argument all go through loadMusic and start from
        // the beginning; a null track is stored and then ignored by loadMusic.
        if (this.music == null || music == null || !music.isSameMusic(this.music) || status != MusicStatus.PAUSE) {
            //非同一首
            this.music = music;
            loadMusic(music);
        } else if (status == MusicStatus.PAUSE) {
            // 同一首直接播放
            mediaPlayer.start();
            status = MusicStatus.PLAYING;
        }
        //开始进度流程
        if (listeners != null && listeners.size() > 0) {
            // With no listeners no timer starts, so listeners added later get progress only after
            // pause() or the next playMusic.
            startProgressTimer();
        }

        requestAudioFocus2();
    }

    @Override
    public void play() {//停止
        // Pauses only if the player is actually playing, and only then sets PAUSE; progress
        // reports stop in every case.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            status = MusicStatus.PAUSE;
        }
        stopProgressTimer();

    }

    @Override
    public void pause() {
        // Works as resume: PAUSE resumes in place, DOWNLOADED reloads the stored track through
        // playMusic, and PLAYING or PREPARING leave playback as it is while still requesting
        // focus.
        if (status == MusicStatus.PAUSE) {
            mediaPlayer.start();
            status = MusicStatus.PLAYING;
        } else if (status == MusicStatus.DOWNLOADED) {
            playMusic(music);
        }

        requestAudioFocus2();

        // Starts the timer even when there are no listeners, unlike playMusic.
        if (progressTimer == null) {
            startProgressTimer();
        }
    }

    @Override
    public void stop() {
        Logc.e(TAG, "stopPlay");
        stopProgressTimer();

        // stop() then reset() leave the player Idle, ready for loadMusic's reset; the track
        // reference is kept, so pause() can reload it.
        status = MusicStatus.DOWNLOADED;
        mediaPlayer.stop();
        mediaPlayer.reset();
        abandonAudioFocus2();
    }

    @Override
    public void seekTo(int secondes) {
        // MediaPlayer.seekTo takes milliseconds, and the value is passed on unchanged.
        mediaPlayer.seekTo(secondes);
    }

    @Override
    public void addStateListener(IMusicStateListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeStateListener(IMusicStateListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void playNext() {
        // Only clears every listener; release() calls it for that effect.
        if (listeners != null) {
            listeners.clear();
        }

    }

    @Override
    public ArrayList<IMusicStateListener> getStateListeners() {
        // Returns the live list, not a copy, so changes made through it affect the callback loops.
        return listeners;
    }

    @Override
    public MusicStatus getPlayStatus() {
        return status;
    }

    @Override
    public void release() {
        // Afterwards mediaPlayer is null, so playMusic has to run before play(), pause(), stop()
        // or seekTo(), which use the field directly.
        stopProgressTimer();
        status = MusicStatus.DOWNLOADED;
        abandonAudioFocus2();
        playNext();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private boolean requestAudioFocus2() {
        // Returns false when the context is gone; callers ignore the result.
        if (contextRef == null || contextRef.get() == null)
            return false;

        AudioManager am = (AudioManager) contextRef.get().getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        com.calsalio.log.Logc.e("yz", "获取音频焦点 " + result);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Callers ignore the result; without a context no focus is abandoned.
     */
    private boolean abandonAudioFocus2() {
        if (contextRef == null || contextRef.get() == null)
            return true;

        AudioManager am = (AudioManager) contextRef.get().getSystemService(Context.AUDIO_SERVICE);
        int result = am.abandonAudioFocus(audioFocusListener);
        com.calsalio.log.Logc.e("yz", "取消音频焦点 " + result);
        return result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private static class PlayerHolder {
        /**
         * Created once, lazily, when the first getInstance call triggers initialization of the
         * holder class.
         */
        private static MusicPlayer instance = new MusicPlayer();
    }
}

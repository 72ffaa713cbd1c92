/*
 * Callbacks for playback progress, buffer progress, focus-change status, completion and errors,
 * registered through IPlayerControl.addStateListener.
 */
package com.calsalio.slznapp.manager.music;

import android.media.MediaPlayer;

/**
 * 音频播放状态改变监听
 */

public interface IMusicStateListener {

    void onPlayingProgress(int duration, int currentPosition);

    void onBufferingUpdate(MediaPlayer mediaPlayer ,int  bufferProgress);

    void onMusicFocusChange(int status);

    void onMusicComplete();


    void onError(int i,String s);
}

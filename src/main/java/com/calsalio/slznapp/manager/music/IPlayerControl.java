/*
 * Playback commands and listener registration shared by MusicPlayerManager and the service's
 * binder: the manager forwards each call to the binder, and the binder forwards it to the player.
 */
package com.calsalio.slznapp.manager.music;

import com.calsalio.slznapp.model.music.Music;
import com.calsalio.slznapp.model.music.enums.MusicStatus;

import java.util.ArrayList;

/**
 * 音频播放状态控制
 */

public interface IPlayerControl {

    public void playNext();

    public void playMusic(Music music);

    public void play();

    public void pause();

    public void stop();

    public void seekTo(int progress);

    public void addStateListener(IMusicStateListener ctrl);

    public void removeStateListener(IMusicStateListener ctrl);

    public ArrayList<IMusicStateListener> getStateListeners();

    public MusicStatus getPlayStatus();

    public void release();
}

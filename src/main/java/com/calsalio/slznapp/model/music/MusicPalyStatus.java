/*
 * Immutable event value: the constructor fixes the list's music type, the track and whether it is
 * playing, and the final fields can only be read back, never changed.
 */
package com.calsalio.slznapp.model.music;

import java.io.Serializable;

/**
 * Event "MUSIC_PLAY_STATUS": which list (music type) plays or paused which track.
 */
public class MusicPalyStatus implements Serializable {
    private final int musicType;
    private final MusicModel music;
    private final boolean playing;

    public MusicPalyStatus(int musicType, MusicModel music, boolean playing) {
        this.musicType = musicType;
        this.music = music;
        this.playing = playing;
    }

    public int getMusicType() {
        return musicType;
    }

    public MusicModel getMusic() {
        return music;
    }

    public boolean isPlaying() {
        return playing;
    }
}

package com.calsalio.slznapp.model.music.enums;

/**
 * State of a track in a music list, in order: not downloaded, downloading, downloaded, preparing, playing,
 * paused. Callers compare value() to tell "downloaded or further" apart.
 */
public enum MusicStatus {
    UNDOWNLOAD(0), DOWNLOADING(1), DOWNLOADED(2), PREPARING(3), PLAYING(4), PAUSE(5);

    private final int value;

    MusicStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

package com.calsalio.slznapp.model.music.enums;

/**
 * How the player goes on after a track, with the number the play bar cycles through (0, 1, 2) and stores in
 * the preferences: a random track, the same track again, or the list in order and round.
 */
public enum PlayMode {
    RANDOM(0, "随机播放"), SINGLE(1, "单曲循环"), LOOP(2, "列表循环");

    private final int value;
    private final String text;

    PlayMode(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int value() {
        return value;
    }

    public String text() {
        return text;
    }

    /** The mode with that number; an unknown number gives LOOP. */
    public static PlayMode valueOf(int value) {
        for (PlayMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return LOOP;
    }
}

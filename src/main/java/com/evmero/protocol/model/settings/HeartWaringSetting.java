/*
 * Holds a heart-rate warning configuration: an upper bound, a lower bound and an on/off flag, each
 * stored as given.
 */
package com.evmero.protocol.model.settings;

public class HeartWaringSetting {
    private int heartHigh;
    private int heartLow;
    private boolean open;

    /**
     * Both bounds start at 0 and the flag starts false.
     */
    public HeartWaringSetting() {
    }

    public int getHeartHigh() {
        return heartHigh;
    }

    /**
     * No check keeps heartHigh above heartLow, so inverted or equal bounds are kept.
     */
    public void setHeartHigh(int heartHigh) {
        this.heartHigh = heartHigh;
    }

    public int getHeartLow() {
        return heartLow;
    }

    public void setHeartLow(int heartLow) {
        this.heartLow = heartLow;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "HeartWaringSetting{" +
                "heartHigh=" + heartHigh +
                ", heartLow=" + heartLow +
                ", open=" + open +
                '}';
    }
}

/*
 * Mutable holder of an HWStatus from HeartWarningOperate, an open flag and two int bounds,
 * heartHigh and heartLow, filled only through setters.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.HeartWarningOperate.HWStatus;

public class HeartWaringData {
    private HWStatus status;
    /**
     * Read through getOpen rather than an is-prefixed accessor.
     */
    private boolean open;
    /**
     * heartHigh and heartLow are stored independently; nothing keeps heartHigh above heartLow.
     */
    private int heartHigh;
    private int heartLow;

    /**
     * Starts with a null status, open false and both bounds at 0.
     */
    public HeartWaringData() {
    }

    public HWStatus getStatus() {
        return status;
    }

    public void setStatus(HWStatus status) {
        this.status = status;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getHeartHigh() {
        return heartHigh;
    }

    public void setHeartHigh(int heartHigh) {
        this.heartHigh = heartHigh;
    }

    public int getHeartLow() {
        return heartLow;
    }

    public void setHeartLow(int heartLow) {
        this.heartLow = heartLow;
    }

    @Override
    public String toString() {
        return "HeartWaringData{" +
                "status=" + status +
                ", open=" + open +
                ", heartHigh=" + heartHigh +
                ", heartLow=" + heartLow +
                '}';
    }
}

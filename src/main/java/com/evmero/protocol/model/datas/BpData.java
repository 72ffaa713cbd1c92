/*
 * Mutable result holder for a blood-pressure reading. It carries a progress value, a flag saying
 * whether progress applies, two pressure ints and a BPDetectStatus. Each is set through a plain
 * setter with no validation and no cross-field check.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.BPOperater.BPDetectStatus;

public class BpData {
    private int progress;
    /**
     * Kept apart from progress, so a progress of 0 with haveProgress false can be told apart from
     * a reported 0. The class itself never links the two fields.
     */
    private boolean haveProgress;
    private int highPressure;
    private int lowPressure;
    /**
     * Null until setStatus is called; toString then prints status=null, and callers reading
     * getStatus on a fresh object must handle null.
     */
    private BPDetectStatus status;

    public BpData() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getHaveProgress() {
        return haveProgress;
    }

    public void setHaveProgress(boolean haveProgress) {
        this.haveProgress = haveProgress;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public BPDetectStatus getStatus() {
        return status;
    }

    public void setStatus(BPDetectStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BpData{" +
                "progress=" + progress +
                ", haveProgress=" + haveProgress +
                ", highPressure=" + highPressure +
                ", lowPressure=" + lowPressure +
                ", status=" + status +
                '}';
    }
}

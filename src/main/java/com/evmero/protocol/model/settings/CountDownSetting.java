/*
 * Holds a countdown configuration: an integer flag, a total length in seconds and two on/off
 * switches. The setters store values as given, and no check ties the switches to a non-zero
 * length.
 */
package com.evmero.protocol.model.settings;

public class CountDownSetting {
    private int countDownFlag;
    private int totalSecond;
    private boolean startControl;
    private boolean open;

    /**
     * New instances start with both ints at 0 and both booleans false.
     */
    public CountDownSetting() {
    }

    public int getCountDownFlag() {
        return countDownFlag;
    }

    public void setCountDownFlag(int countDownFlag) {
        this.countDownFlag = countDownFlag;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    /**
     * Any int is accepted here, including 0 or a negative count, so callers must keep the value in
     * the range they need.
     */
    public void setTotalSecond(int totalSecond) {
        this.totalSecond = totalSecond;
    }

    public boolean isStartControl() {
        return startControl;
    }

    public void setStartControl(boolean startControl) {
        this.startControl = startControl;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "CountDownSetting{" +
                "countDownFlag=" + countDownFlag +
                ", totalSecond=" + totalSecond +
                ", startControl=" + startControl +
                ", open=" + open +
                '}';
    }
}

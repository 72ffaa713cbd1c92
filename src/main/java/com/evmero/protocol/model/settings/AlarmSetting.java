package com.evmero.protocol.model.settings;

public class AlarmSetting {
    private int arg0;
    private boolean l1;
    private boolean open;
    private int totalMinutes;

    public AlarmSetting() {
    }

    public AlarmSetting(int arg0, boolean l1) {
        this.arg0 = arg0;
        this.l1 = l1;
    }

    public int getArg0() {
        return arg0;
    }

    public void setArg0(int arg0) {
        this.arg0 = arg0;
    }

    public boolean getL1() {
        return l1;
    }

    public void setL1(boolean l1) {
        this.l1 = l1;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    @Override
    public String toString() {
        return "AlarmSetting{" +
                "arg0=" + arg0 +
                ", l1=" + l1 +
                ", open=" + open +
                ", totalMinutes=" + totalMinutes +
                '}';
    }
}

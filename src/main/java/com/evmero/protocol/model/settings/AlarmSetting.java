/*
 * Minimal alarm form: one int minute total and an on/off flag, both stored as given with no range
 * check.
 */
package com.evmero.protocol.model.settings;

public class AlarmSetting {
    private int totalMinutes;
    private boolean open;

    public AlarmSetting() {
    }

    /**
     * Any int is accepted for totalMinutes, negatives included.
     */
    public AlarmSetting(int totalMinutes, boolean open) {
        this.totalMinutes = totalMinutes;
        this.open = open;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "AlarmSetting{" +
                "totalMinutes=" + totalMinutes +
                ", open=" + open +
                '}';
    }
}

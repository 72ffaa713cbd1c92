/*
 * Describes a sleep-data read request: how many days back to start, whether to read a single day,
 * and a day count. All three values are stored as given.
 */
package com.evmero.protocol.model.settings;

public class ReadSleepSetting {
    private int dayBefore;
    private boolean singleDay;
    private int dayCount;

    /**
     * Defaults are dayBefore 0, singleDay false and dayCount 0.
     */
    public ReadSleepSetting() {
    }

    /**
     * Sets all three fields; nothing stops singleDay being true alongside a dayCount above one.
     */
    public ReadSleepSetting(int dayBefore, boolean singleDay, int dayCount) {
        this.dayBefore = dayBefore;
        this.singleDay = singleDay;
        this.dayCount = dayCount;
    }

    public int getDayBefore() {
        return dayBefore;
    }

    public void setDayBefore(int dayBefore) {
        this.dayBefore = dayBefore;
    }

    public boolean isSingleDay() {
        return singleDay;
    }

    public void setSingleDay(boolean singleDay) {
        this.singleDay = singleDay;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    @Override
    public String toString() {
        return "ReadSleepSetting{" +
                "dayBefore=" + dayBefore +
                ", singleDay=" + singleDay +
                ", dayCount=" + dayCount +
                '}';
    }
}

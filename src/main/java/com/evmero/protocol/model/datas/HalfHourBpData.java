/*
 * Mutable holder pairing a TimeData stamp with two int readings, lowBp and highBp. Values go in
 * through the all-args constructor or the setters and come back unchanged through the getters and
 * toString, with no check that lowBp stays below highBp.
 */
package com.evmero.protocol.model.datas;

public class HalfHourBpData {
    private TimeData timeData;
    private int lowBp;
    private int highBp;

    /**
     * Leaves timeData null and both ints at 0 until setters run.
     */
    public HalfHourBpData() {
    }

    public HalfHourBpData(TimeData timeData, int lowBp, int highBp) {
        this.timeData = timeData;
        this.lowBp = lowBp;
        this.highBp = highBp;
    }

    public TimeData getTimeData() {
        return timeData;
    }

    public void setTimeData(TimeData timeData) {
        this.timeData = timeData;
    }

    public int getLowBp() {
        return lowBp;
    }

    public void setLowBp(int lowBp) {
        this.lowBp = lowBp;
    }

    public int getHighBp() {
        return highBp;
    }

    public void setHighBp(int highBp) {
        this.highBp = highBp;
    }

    @Override
    public String toString() {
        return "HalfHourBpData{" +
                "timeData=" + timeData +
                ", lowBp=" + lowBp +
                ", highBp=" + highBp +
                '}';
    }
}

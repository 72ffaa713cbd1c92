/*
 * Mutable holder of one slotTime stamp and its avgRate int, filled by the constructor or the
 * setters and read back unchanged; nothing validates either value.
 */
package com.evmero.protocol.model.datas;

public class HalfHourRateData {
    private TimeData slotTime;
    private int avgRate;

    /**
     * Leaves slotTime null and avgRate 0 until they are set.
     */
    public HalfHourRateData() {
    }

    public HalfHourRateData(TimeData slotTime, int avgRate) {
        this.slotTime = slotTime;
        this.avgRate = avgRate;
    }

    public TimeData getSlotTime() {
        return slotTime;
    }

    public void setSlotTime(TimeData slotTime) {
        this.slotTime = slotTime;
    }

    public int getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(int avgRate) {
        this.avgRate = avgRate;
    }

    @Override
    public String toString() {
        return "HalfHourRateData{" +
                "slotTime=" + slotTime +
                ", avgRate=" + avgRate +
                '}';
    }
}

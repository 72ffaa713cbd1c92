package com.evmero.protocol.model.datas;

public class HalfHourRateData {
    private TimeData slotTime;
    private int arg1;

    public HalfHourRateData() {
    }

    public HalfHourRateData(TimeData slotTime, int arg1) {
        this.slotTime = slotTime;
        this.arg1 = arg1;
    }

    public TimeData getSlotTime() {
        return slotTime;
    }

    public void setSlotTime(TimeData slotTime) {
        this.slotTime = slotTime;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    @Override
    public String toString() {
        return "HalfHourRateData{" +
                "slotTime=" + slotTime +
                ", arg1=" + arg1 +
                '}';
    }
}

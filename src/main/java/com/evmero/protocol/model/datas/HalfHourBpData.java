package com.evmero.protocol.model.datas;

public class HalfHourBpData {
    private TimeData timeData;
    private int lowBp;
    private int arg2;

    public HalfHourBpData() {
    }

    public HalfHourBpData(TimeData timeData, int lowBp, int arg2) {
        this.timeData = timeData;
        this.lowBp = lowBp;
        this.arg2 = arg2;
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

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    @Override
    public String toString() {
        return "HalfHourBpData{" +
                "timeData=" + timeData +
                ", lowBp=" + lowBp +
                ", arg2=" + arg2 +
                '}';
    }
}

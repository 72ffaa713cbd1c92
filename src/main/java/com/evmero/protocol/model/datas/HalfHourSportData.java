package com.evmero.protocol.model.datas;

public class HalfHourSportData {
    private TimeData slotTime;
    private int arg1;
    private int arg2;
    private double arg3;
    private double arg4;

    public HalfHourSportData() {
    }

    public HalfHourSportData(TimeData slotTime, int arg1, int arg2, double arg3, double arg4) {
        this.slotTime = slotTime;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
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

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public double getArg3() {
        return arg3;
    }

    public void setArg3(double arg3) {
        this.arg3 = arg3;
    }

    public double getArg4() {
        return arg4;
    }

    public void setArg4(double arg4) {
        this.arg4 = arg4;
    }

    @Override
    public String toString() {
        return "HalfHourSportData{" +
                "slotTime=" + slotTime +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", arg4=" + arg4 +
                '}';
    }
}

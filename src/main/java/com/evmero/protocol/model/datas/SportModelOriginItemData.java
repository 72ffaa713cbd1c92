/*
 * Mutable record for one item of a sport-mode session: a date string, one TimeData and ten int
 * values. It is filled either through the eleven-argument constructor or field by field with
 * setters. Each value is kept exactly as given, with no range checks and no field computed from
 * another.
 */
package com.evmero.protocol.model.datas;

public class SportModelOriginItemData {
    private String date;
    /**
     * Stored by reference, so later changes to the passed TimeData show through getTimedata and
     * toString.
     */
    private TimeData timedata;
    private int intid;
    /**
     * intStart and intEnd are independent ints; nothing here requires intEnd to be at least
     * intStart.
     */
    private int intStart;
    private int blockCount;
    private int intStep;
    private int intEnd;
    private int intCal;
    private int intDistan;
    private int ty;
    private int startHourMinute;
    /**
     * rate is not a constructor parameter and stays 0 until setRate is called.
     */
    private int rate;

    public SportModelOriginItemData() {
    }

    /**
     * Takes every field except rate, in declaration order; nine of the arguments are int, so a
     * swapped pair of them compiles without complaint.
     */
    public SportModelOriginItemData(String date, TimeData timedata, int intid, int intStart, int blockCount, int intStep, int intEnd, int intCal, int intDistan, int ty, int startHourMinute) {
        this.date = date;
        this.timedata = timedata;
        this.intid = intid;
        this.intStart = intStart;
        this.blockCount = blockCount;
        this.intStep = intStep;
        this.intEnd = intEnd;
        this.intCal = intCal;
        this.intDistan = intDistan;
        this.ty = ty;
        this.startHourMinute = startHourMinute;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getTimedata() {
        return timedata;
    }

    public void setTimedata(TimeData timedata) {
        this.timedata = timedata;
    }

    public int getIntid() {
        return intid;
    }

    public void setIntid(int intid) {
        this.intid = intid;
    }

    public int getIntStart() {
        return intStart;
    }

    public void setIntStart(int intStart) {
        this.intStart = intStart;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public int getIntStep() {
        return intStep;
    }

    public void setIntStep(int intStep) {
        this.intStep = intStep;
    }

    public int getIntEnd() {
        return intEnd;
    }

    public void setIntEnd(int intEnd) {
        this.intEnd = intEnd;
    }

    public int getIntCal() {
        return intCal;
    }

    public void setIntCal(int intCal) {
        this.intCal = intCal;
    }

    public int getIntDistan() {
        return intDistan;
    }

    public void setIntDistan(int intDistan) {
        this.intDistan = intDistan;
    }

    public int getTy() {
        return ty;
    }

    public void setTy(int ty) {
        this.ty = ty;
    }

    public int getStartHourMinute() {
        return startHourMinute;
    }

    public void setStartHourMinute(int startHourMinute) {
        this.startHourMinute = startHourMinute;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * The TimeData part prints as yyyy-MM-dd HH:mm:ss through its own toString, or as null if
     * unset.
     */
    @Override
    public String toString() {
        return "SportModelOriginItemData{" +
                "date=" + date +
                ", timedata=" + timedata +
                ", intid=" + intid +
                ", intStart=" + intStart +
                ", blockCount=" + blockCount +
                ", intStep=" + intStep +
                ", intEnd=" + intEnd +
                ", intCal=" + intCal +
                ", intDistan=" + intDistan +
                ", ty=" + ty +
                ", startHourMinute=" + startHourMinute +
                ", rate=" + rate +
                '}';
    }
}

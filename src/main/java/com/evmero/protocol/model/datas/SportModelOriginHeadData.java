/*
 * Mutable record for the head of one sport-mode session: a date string, start and end TimeData,
 * step, time, distance and rate figures, and two reserve ints. Callers fill it either through the
 * fifteen-argument constructor or field by field with setters. Nothing here derives one field from
 * another, so counts and times hold whatever the caller decoded.
 */
package com.evmero.protocol.model.datas;

public class SportModelOriginHeadData {
    private String date;
    /**
     * Start and end keep the references passed in, so later changes to those TimeData objects also
     * show up in this record.
     */
    private TimeData startTime;
    private TimeData endTime;
    /**
     * Unlike distance and packTime, which are doubles, step and the other counters are ints, so
     * fractional values survive only in those two.
     */
    private int step;
    private int sportTime;
    private int distanceCount;
    private double distance;
    private double packTime;
    private int temperature;
    private int checkCount;
    /**
     * startHourMinute is a single int, separate from startTime; nothing keeps the two in
     * agreement.
     */
    private int startHourMinute;
    private int completeCount;
    private int rate;
    /**
     * reserve1 and reserve2 are plain ints, read or written only through their own accessors.
     */
    private int reserve1;
    private int reserve2;
    /**
     * averageRate and rateDuration are outside the constructor's parameters, so they stay 0 until
     * their setters are called.
     */
    private int averageRate;
    private int rateDuration;

    public SportModelOriginHeadData() {
    }

    /**
     * Sets fifteen of the seventeen fields in parameter order; most parameters are int, so a
     * swapped pair of them compiles without any warning.
     */
    public SportModelOriginHeadData(String date, TimeData startTime, TimeData endTime, int step, int sportTime, int distanceCount, double distance, double packTime, int temperature, int checkCount, int startHourMinute, int completeCount, int rate, int reserve1, int reserve2) {
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.step = step;
        this.sportTime = sportTime;
        this.distanceCount = distanceCount;
        this.distance = distance;
        this.packTime = packTime;
        this.temperature = temperature;
        this.checkCount = checkCount;
        this.startHourMinute = startHourMinute;
        this.completeCount = completeCount;
        this.rate = rate;
        this.reserve1 = reserve1;
        this.reserve2 = reserve2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeData startTime) {
        this.startTime = startTime;
    }

    public TimeData getEndTime() {
        return endTime;
    }

    public void setEndTime(TimeData endTime) {
        this.endTime = endTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getDistanceCount() {
        return distanceCount;
    }

    public void setDistanceCount(int distanceCount) {
        this.distanceCount = distanceCount;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getPackTime() {
        return packTime;
    }

    public void setPackTime(double packTime) {
        this.packTime = packTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public int getStartHourMinute() {
        return startHourMinute;
    }

    public void setStartHourMinute(int startHourMinute) {
        this.startHourMinute = startHourMinute;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getReserve1() {
        return reserve1;
    }

    public void setReserve1(int reserve1) {
        this.reserve1 = reserve1;
    }

    public int getReserve2() {
        return reserve2;
    }

    public void setReserve2(int reserve2) {
        this.reserve2 = reserve2;
    }

    public int getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(int averageRate) {
        this.averageRate = averageRate;
    }

    public int getRateDuration() {
        return rateDuration;
    }

    public void setRateDuration(int rateDuration) {
        this.rateDuration = rateDuration;
    }

    /**
     * startTime and endTime print through TimeData.toString as yyyy-MM-dd HH:mm:ss text, or as the
     * word null when unset.
     */
    @Override
    public String toString() {
        return "SportModelOriginHeadData{" +
                "date=" + date +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", step=" + step +
                ", sportTime=" + sportTime +
                ", distanceCount=" + distanceCount +
                ", distance=" + distance +
                ", packTime=" + packTime +
                ", temperature=" + temperature +
                ", checkCount=" + checkCount +
                ", startHourMinute=" + startHourMinute +
                ", completeCount=" + completeCount +
                ", rate=" + rate +
                ", reserve1=" + reserve1 +
                ", reserve2=" + reserve2 +
                ", averageRate=" + averageRate +
                ", rateDuration=" + rateDuration +
                '}';
    }
}

/*
 * Mutable record of one time stamp with step, sportValue, calories and distance. The constructor
 * or the setters store the values as given and the getters return them unchanged, with no range or
 * unit checks.
 */
package com.evmero.protocol.model.datas;

public class HalfHourSportData {
    private TimeData time;
    private int step;
    private int sportValue;
    /**
     * calories and distance are doubles while step and sportValue are ints, so fractional values
     * survive here but not in the int fields.
     */
    private double calories;
    private double distance;

    /**
     * Every field stays at its default (null time, 0, 0.0) until a setter or the five-argument
     * constructor fills it.
     */
    public HalfHourSportData() {
    }

    public HalfHourSportData(TimeData time, int step, int sportValue, double calories, double distance) {
        this.time = time;
        this.step = step;
        this.sportValue = sportValue;
        this.calories = calories;
        this.distance = distance;
    }

    public TimeData getTime() {
        return time;
    }

    public void setTime(TimeData time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getSportValue() {
        return sportValue;
    }

    public void setSportValue(int sportValue) {
        this.sportValue = sportValue;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "HalfHourSportData{" +
                "time=" + time +
                ", step=" + step +
                ", sportValue=" + sportValue +
                ", calories=" + calories +
                ", distance=" + distance +
                '}';
    }
}

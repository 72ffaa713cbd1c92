/*
 * Mutable record that mixes packet bookkeeping (date, allPackage, packageNumber) with one TimeData
 * stamp and its readings: rate, sportValue, step, highBp, lowBp, rateValue, rateMax, rateMin,
 * distance, calories and calcType. Two constructors fill different subsets and the setters fill
 * the rest; the getters and toString return the values as stored. Nothing checks that
 * packageNumber lies within allPackage or that rateMin stays below rateMax.
 */
package com.evmero.protocol.model.datas;

public class OriginData {
    /**
     * The date is held as a String with no parsing or format check.
     */
    private String date;
    private int allPackage;
    private int packageNumber;
    private TimeData timeData;
    private int rate;
    private int sportValue;
    private int step;
    private int highBp;
    private int lowBp;
    /**
     * rateValue, rateMax and rateMin are separate from rate; no code here derives one from
     * another.
     */
    private int rateValue;
    private int rateMax;
    private int rateMin;
    /**
     * distance and calories are doubles, unlike the int readings above them.
     */
    private double distance;
    private double calories;
    /**
     * Set only through its setter; neither constructor takes it, so it stays 0 after either one.
     */
    private int calcType;

    /**
     * Leaves date and timeData null and every numeric field at 0 or 0.0.
     */
    public OriginData() {
    }

    /**
     * Nine-value form: rateValue, rateMax, rateMin, distance and calories stay at 0 or 0.0, so a
     * caller that needs them must use the fourteen-value form or call the setters afterwards.
     */
    public OriginData(String date, int allPackage, int packageNumber, TimeData timeData, int rate, int sportValue, int step, int highBp, int lowBp) {
        this.date = date;
        this.allPackage = allPackage;
        this.packageNumber = packageNumber;
        this.timeData = timeData;
        this.rate = rate;
        this.sportValue = sportValue;
        this.step = step;
        this.highBp = highBp;
        this.lowBp = lowBp;
    }

    /**
     * Fourteen-value form; its first nine arguments match the shorter constructor's order and the
     * five extra ones follow, and because most are int, swapped arguments still compile.
     */
    public OriginData(String date, int allPackage, int packageNumber, TimeData timeData, int rate, int sportValue, int step, int highBp, int lowBp, int rateValue, int rateMax, int rateMin, double distance, double calories) {
        this.date = date;
        this.allPackage = allPackage;
        this.packageNumber = packageNumber;
        this.timeData = timeData;
        this.rate = rate;
        this.sportValue = sportValue;
        this.step = step;
        this.highBp = highBp;
        this.lowBp = lowBp;
        this.rateValue = rateValue;
        this.rateMax = rateMax;
        this.rateMin = rateMin;
        this.distance = distance;
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public TimeData getTimeData() {
        return timeData;
    }

    public void setTimeData(TimeData timeData) {
        this.timeData = timeData;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getSportValue() {
        return sportValue;
    }

    public void setSportValue(int sportValue) {
        this.sportValue = sportValue;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getHighBp() {
        return highBp;
    }

    public void setHighBp(int highBp) {
        this.highBp = highBp;
    }

    public int getLowBp() {
        return lowBp;
    }

    public void setLowBp(int lowBp) {
        this.lowBp = lowBp;
    }

    public int getRateValue() {
        return rateValue;
    }

    public void setRateValue(int rateValue) {
        this.rateValue = rateValue;
    }

    public int getRateMax() {
        return rateMax;
    }

    public void setRateMax(int rateMax) {
        this.rateMax = rateMax;
    }

    public int getRateMin() {
        return rateMin;
    }

    public void setRateMin(int rateMin) {
        this.rateMin = rateMin;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getCalcType() {
        return calcType;
    }

    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }

    @Override
    public String toString() {
        // Concatenates every field; a null date or timeData prints as "null", and a non-null
        // timeData contributes its own toString text.
        return "OriginData{" +
                "date=" + date +
                ", allPackage=" + allPackage +
                ", packageNumber=" + packageNumber +
                ", timeData=" + timeData +
                ", rate=" + rate +
                ", sportValue=" + sportValue +
                ", step=" + step +
                ", highBp=" + highBp +
                ", lowBp=" + lowBp +
                ", rateValue=" + rateValue +
                ", rateMax=" + rateMax +
                ", rateMin=" + rateMin +
                ", distance=" + distance +
                ", calories=" + calories +
                ", calcType=" + calcType +
                '}';
    }
}

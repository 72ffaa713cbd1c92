/*
 * Plain holder for one sport reading: a step count, two distance-and-energy pairs (distance with
 * calories, dis with kcal) and two int codes, calcType and dataType. Every field starts at zero
 * from the no-argument constructor and changes only through its setter.
 */
package com.evmero.protocol.model.datas;

public class SportData {
    private int step;
    private double distance;
    private double calories;
    private int calcType;
    /**
     * Kept apart from distance: no code here copies or converts one into the other, so each setter
     * changes only its own field.
     */
    private double dis;
    private double kcal;
    private int dataType;

    public SportData() {
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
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

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public double getKcal() {
        return kcal;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Prints every field, both pairs included, for logging.
     */
    @Override
    public String toString() {
        return "SportData{" +
                "step=" + step +
                ", distance=" + distance +
                ", calories=" + calories +
                ", calcType=" + calcType +
                ", dis=" + dis +
                ", kcal=" + kcal +
                ", dataType=" + dataType +
                '}';
    }
}

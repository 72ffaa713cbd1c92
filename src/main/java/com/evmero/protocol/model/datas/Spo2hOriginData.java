/*
 * Mutable record of one TimeData stamp and its date string with fifteen int readings, tags and
 * package counters. The sixteen-value constructor or the setters fill it, and the getters return
 * the values unchanged. currentPackageNumber sits outside the constructor and is set only through
 * its setter. Nothing validates ranges or relations between fields, such as a package number
 * against allPackage.
 */
package com.evmero.protocol.model.datas;

public class Spo2hOriginData {
    private String date;
    private TimeData timeData;
    private int componentStatus;
    /**
     * Held as an int, so this class cannot carry a fractional part.
     */
    private int bloodOxygenPercent;
    /**
     * sportModel1 and sportModel2 are two separate ints, with no relation enforced between them.
     */
    private int sportModel1;
    private int sportModel2;
    /**
     * calories and distance are ints here, unlike the doubles of the same names in OriginData and
     * HalfHourSportData, so copying values from those types into these fields needs an explicit
     * cast.
     */
    private int calories;
    private int distance;
    /**
     * complete, percent and componentPercent are stored independently; none is derived from the
     * others here.
     */
    private int complete;
    private int percent;
    private int componentPercent;
    private int bloodOxygenStatus;
    /**
     * Both DataTag ints are stored as given; this class gives them no meaning.
     */
    private int componentDataTag;
    private int bloodOxygenDataTag;
    private int allPackage;
    /**
     * Filled from the constructor's last argument, unlike currentPackageNumber below.
     */
    private int originPackageNumber;
    /**
     * Stays 0 after either constructor; only setCurrentPackageNumber changes it, so a caller that
     * needs it must set it explicitly.
     */
    private int currentPackageNumber;

    /**
     * Leaves date and timeData null and all fifteen ints at 0.
     */
    public Spo2hOriginData() {
    }

    /**
     * Fourteen of the sixteen arguments are int, so swapping two of them still compiles; callers
     * must follow this exact order.
     */
    public Spo2hOriginData(String date, TimeData timeData, int componentStatus, int bloodOxygenPercent, int sportModel1, int sportModel2, int calories, int distance, int complete, int percent, int componentPercent, int bloodOxygenStatus, int componentDataTag, int bloodOxygenDataTag, int allPackage, int originPackageNumber) {
        this.date = date;
        this.timeData = timeData;
        this.componentStatus = componentStatus;
        this.bloodOxygenPercent = bloodOxygenPercent;
        this.sportModel1 = sportModel1;
        this.sportModel2 = sportModel2;
        this.calories = calories;
        this.distance = distance;
        this.complete = complete;
        this.percent = percent;
        this.componentPercent = componentPercent;
        this.bloodOxygenStatus = bloodOxygenStatus;
        this.componentDataTag = componentDataTag;
        this.bloodOxygenDataTag = bloodOxygenDataTag;
        this.allPackage = allPackage;
        this.originPackageNumber = originPackageNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeData getTimeData() {
        return timeData;
    }

    public void setTimeData(TimeData timeData) {
        this.timeData = timeData;
    }

    public int getComponentStatus() {
        return componentStatus;
    }

    public void setComponentStatus(int componentStatus) {
        this.componentStatus = componentStatus;
    }

    public int getBloodOxygenPercent() {
        return bloodOxygenPercent;
    }

    public void setBloodOxygenPercent(int bloodOxygenPercent) {
        this.bloodOxygenPercent = bloodOxygenPercent;
    }

    public int getSportModel1() {
        return sportModel1;
    }

    public void setSportModel1(int sportModel1) {
        this.sportModel1 = sportModel1;
    }

    public int getSportModel2() {
        return sportModel2;
    }

    public void setSportModel2(int sportModel2) {
        this.sportModel2 = sportModel2;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getComponentPercent() {
        return componentPercent;
    }

    public void setComponentPercent(int componentPercent) {
        this.componentPercent = componentPercent;
    }

    public int getBloodOxygenStatus() {
        return bloodOxygenStatus;
    }

    public void setBloodOxygenStatus(int bloodOxygenStatus) {
        this.bloodOxygenStatus = bloodOxygenStatus;
    }

    public int getComponentDataTag() {
        return componentDataTag;
    }

    public void setComponentDataTag(int componentDataTag) {
        this.componentDataTag = componentDataTag;
    }

    public int getBloodOxygenDataTag() {
        return bloodOxygenDataTag;
    }

    public void setBloodOxygenDataTag(int bloodOxygenDataTag) {
        this.bloodOxygenDataTag = bloodOxygenDataTag;
    }

    public int getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    public int getOriginPackageNumber() {
        return originPackageNumber;
    }

    public void setOriginPackageNumber(int originPackageNumber) {
        this.originPackageNumber = originPackageNumber;
    }

    public int getCurrentPackageNumber() {
        return currentPackageNumber;
    }

    public void setCurrentPackageNumber(int currentPackageNumber) {
        this.currentPackageNumber = currentPackageNumber;
    }

    @Override
    public String toString() {
        // Prints all seventeen fields in declaration order; a null date or timeData shows as
        // "null".
        return "Spo2hOriginData{" +
                "date=" + date +
                ", timeData=" + timeData +
                ", componentStatus=" + componentStatus +
                ", bloodOxygenPercent=" + bloodOxygenPercent +
                ", sportModel1=" + sportModel1 +
                ", sportModel2=" + sportModel2 +
                ", calories=" + calories +
                ", distance=" + distance +
                ", complete=" + complete +
                ", percent=" + percent +
                ", componentPercent=" + componentPercent +
                ", bloodOxygenStatus=" + bloodOxygenStatus +
                ", componentDataTag=" + componentDataTag +
                ", bloodOxygenDataTag=" + bloodOxygenDataTag +
                ", allPackage=" + allPackage +
                ", originPackageNumber=" + originPackageNumber +
                ", currentPackageNumber=" + currentPackageNumber +
                '}';
    }
}

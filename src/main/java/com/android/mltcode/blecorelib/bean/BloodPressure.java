package com.android.mltcode.blecorelib.bean;

/**
 * One blood pressure reading: date, minute of the day (timestamps) and low/high pressure (mmHg).
 */
public class BloodPressure {
    private String date;
    private int timestamps;
    private int low;
    private int high;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(int timestamps) {
        this.timestamps = timestamps;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    @Override
    public String toString() {
        return "BloodPressure{" +
                "date='" + date + '\'' +
                ", timestamps=" + timestamps +
                ", low=" + low +
                ", high=" + high +
                '}';
    }
}

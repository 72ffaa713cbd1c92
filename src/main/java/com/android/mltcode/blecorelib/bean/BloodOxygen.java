package com.android.mltcode.blecorelib.bean;

/**
 * One blood oxygen reading: date, minute of the day (timestamps) and saturation (%).
 */
public class BloodOxygen {
    private String date;
    private int timestamps;
    private int value;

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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BloodOxygen{" +
                "date='" + date + '\'' +
                ", timestamps=" + timestamps +
                ", value=" + value +
                '}';
    }
}

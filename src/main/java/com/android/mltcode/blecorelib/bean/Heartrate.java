package com.android.mltcode.blecorelib.bean;

/**
 * One heart rate reading: date, minute of the day (timestamps) and beats per minute.
 */
public class Heartrate {
    private String date;
    private int timestamps;
    private int heartrate;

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

    /**
     * The minute of the day as "HH:mm", e.g. 605 gives "10:05".
     */
    public String getTimes() {
        return String.format("%02d:%02d", timestamps / 60, timestamps % 60);
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    @Override
    public String toString() {
        return "Heartrate{" +
                "date='" + date + '\'' +
                ", times=" + getTimes() +
                ", heartrate=" + heartrate +
                '}';
    }
}

/*
 * Collects Heartrate readings in a list, while its date, times and heartrate fields mirror the
 * reading most recently added through addHeartrate.
 */
package com.android.mltcode.blecorelib.bean;

import java.util.ArrayList;
import java.util.List;

public class HeartrateBean {

    private String date;
    private String times;
    private int heartrate;

    private List<Heartrate> mList = new ArrayList<>();

    public HeartrateBean() {

    }

    public String getDate() {
        return date;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }


    /**
     * The reading is appended first, and then all three summary fields are overwritten with its
     * values, so they show the latest reading rather than a sum or average. A null argument is
     * added to the list and then throws NullPointerException.
     */
    public void addHeartrate(Heartrate heart) {
        mList.add(heart);
        setDate(heart.getDate());
        setTimes(heart.getTimes());
        setHeartrate(heart.getHeartrate());
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getHeartrate() {
        return heartrate;
    }

    /**
     * Returns the backing list itself, so changes made by the caller alter this bean.
     */
    public List<Heartrate> getHeartrateList() {
        return mList;
    }


    @Override
    public String toString() {
        return "HeartrateBean{" +
                "date='" + date + '\'' +
                ", times='" + times + '\'' +
                ", heartrate=" + heartrate +
                ", mList=" + mList +
                '}';
    }
}

/*
 * Collects Sports records for one date. Each addSports call appends the record and copies its
 * step, distance, calorie and timestamps values into the bean, so the summary reflects the last
 * record added rather than a running sum.
 */
package com.android.mltcode.blecorelib.bean;

import java.util.ArrayList;
import java.util.List;

public class SportsBean {

    private String date;
    private int timestamps;
    private int step;
    private int distance;
    private int calorie;
    private List<Sports> sportsList = new ArrayList<>();

    public SportsBean() {

    }

    public String getDate() {
        return date;
    }

    public void setTimestamps(int timestamps) {
        this.timestamps = timestamps;
    }

    /**
     * Adding records with 100 steps and then 250 steps leaves getStep at 250. A null record is
     * listed and then throws NullPointerException.
     */
    public void addSports(Sports sports) {
        sportsList.add(sports);
        setCalorie(sports.getCalorie());
        setDistance(sports.getDistance());
        setStep(sports.getStep());
        setTimestamps(sports.getTimestamps());
    }

    public void setDate(String date) {
        this.date = date;
    }

    protected int getTimestamps() {
        return timestamps;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * timestamps is split into hours and minutes, so 615 becomes 10:15.
     */
    public String getTimestampsText() {
        return String.format("%02d:%02d", timestamps / 60, timestamps % 60);
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getStep() {
        return step;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    /**
     * Returns the backing list, not a copy.
     */
    public List<Sports> getSportsList() {
        return sportsList;
    }

    @Override
    public String toString() {
        return "SportsBean{" +
                "date='" + date + '\'' +
                ", timestamps=" + timestamps +
                ", step=" + step +
                ", distance=" + distance +
                ", calorie=" + calorie +
                ", listSport=" + sportsList +
                '}';
    }
}

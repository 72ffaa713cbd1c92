/*
 * Describes a current sleep state with its description, a tip and a sleeping flag, plus a duration
 * in minutes and a score. The only constructor takes the first four values; durationMinutes and
 * scoreValue start at 0 and are filled afterwards through their setters.
 */
package com.calsalio.slznapp.model.bedroom;

public class SleepStatusBean {
    private String sleepState;
    private String sleepDesc;
    private String sleepTip;
    private boolean sleeping;


    private int durationMinutes;
    private int scoreValue;

    /**
     * No no-argument constructor exists, so every instance is created with these four values; the
     * parameter named state fills sleepState.
     */
    public SleepStatusBean(String state, String sleepDesc, String sleepTip, boolean isSleeping) {
        this.sleepState = state;
        this.sleepDesc = sleepDesc;
        this.sleepTip = sleepTip;
        this.sleeping = isSleeping;
    }

    public String getSleepState() {
        return sleepState;
    }

    public void setSleepState(String sleepState) {
        this.sleepState = sleepState;
    }

    public String getSleepDesc() {
        return sleepDesc;
    }

    public void setSleepDesc(String sleepDesc) {
        this.sleepDesc = sleepDesc;
    }

    public String getSleepTip() {
        return sleepTip;
    }

    public void setSleepTip(String sleepTip) {
        this.sleepTip = sleepTip;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(int scoreValue) {
        this.scoreValue = scoreValue;
    }
}

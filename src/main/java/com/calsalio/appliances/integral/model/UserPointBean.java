/*
 * Serializable snapshot of the user's points and sign-in state, held as plain fields with getters
 * and setters.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

/**
 * The user's points balance and sign-in state (todaySign 1 once signed today; dayPoints like "5,10").
 */
public class UserPointBean implements Serializable {
    private int point;
    private int todaySign;
    /**
     * Kept as one comma-separated string; nothing here splits it or parses it into numbers.
     */
    private String dayPoints;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }

    public String getDayPoints() {
        return dayPoints;
    }

    public void setDayPoints(String dayPoints) {
        this.dayPoints = dayPoints;
    }

}

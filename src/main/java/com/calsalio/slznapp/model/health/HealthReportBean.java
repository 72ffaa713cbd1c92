/*
 * Holds a report's date string, score, ratio, healthy-day count, step count and calorie count as
 * plain fields with getters and setters and no logic.
 */
package com.calsalio.slznapp.model.health;

public class HealthReportBean {

    /**
     * reportDate is kept as an unparsed string and is null until set.
     */
    private String reportDate;
    private int reportScore;
    /**
     * reportRatio is the only double here; the other numbers are ints that read 0 until set and
     * are not range-checked.
     */
    private double reportRatio;
    private int reportHealthyDays;
    private int reportSteps;
    private int reportCalories;

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public int getReportScore() {
        return reportScore;
    }

    public void setReportScore(int reportScore) {
        this.reportScore = reportScore;
    }

    public double getReportRatio() {
        return reportRatio;
    }

    public void setReportRatio(double reportRatio) {
        this.reportRatio = reportRatio;
    }

    public int getReportHealthyDays() {
        return reportHealthyDays;
    }

    public void setReportHealthyDays(int reportHealthyDays) {
        this.reportHealthyDays = reportHealthyDays;
    }

    public int getReportSteps() {
        return reportSteps;
    }

    public void setReportSteps(int reportSteps) {
        this.reportSteps = reportSteps;
    }

    public int getReportCalories() {
        return reportCalories;
    }

    public void setReportCalories(int reportCalories) {
        this.reportCalories = reportCalories;
    }
}

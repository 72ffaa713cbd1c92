package com.yc.pedometer.info;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): one day's steps, split into walking and running (distance km, calories kcal, durations min).
 */
public class StepOneDayAllInfo {

    public String calendar;
    public int step;
    public float distance;
    public int calories;
    public int runSteps;
    public int runCalories;
    public float runDistance;
    public int runDurationTime;
    public int walkSteps;
    public int walkCalories;
    public float walkDistance;
    public int walkDurationTime;

    public String getCalendar() {
        return calendar;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public int getRunSteps() {
        return runSteps;
    }

    public int getRunCalories() {
        return runCalories;
    }

    public float getRunDistance() {
        return runDistance;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getWalkCalories() {
        return walkCalories;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public int getWalkDurationTime() {
        return walkDurationTime;
    }
}

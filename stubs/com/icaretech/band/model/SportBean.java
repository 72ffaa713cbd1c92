package com.icaretech.band.model;

/**
 * Stand-in for the iCareTech band SDK (com.icaretech.band, a vendor aar no registry serves): the band's sport totals of the day.
 */
public class SportBean {

    private int crtSteps;
    private double calorie;
    private double distance;

    public SportBean(int crtSteps, double calorie, double distance) {
        this.crtSteps = crtSteps;
        this.calorie = calorie;
        this.distance = distance;
    }

    public int getCrtSteps() {
        return crtSteps;
    }

    public double getCalorie() {
        return calorie;
    }

    public double getDistance() {
        return distance;
    }
}

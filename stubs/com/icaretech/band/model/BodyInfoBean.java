package com.icaretech.band.model;

/**
 * Stand-in for the iCareTech band SDK (com.icaretech.band, a vendor aar no registry serves): one measured body parameter (2 heart rate, 4 SpO2) and its value.
 */
public class BodyInfoBean {

    private int bodyParID;
    private double bodyParValues;

    public BodyInfoBean(int bodyParID, double bodyParValues) {
        this.bodyParID = bodyParID;
        this.bodyParValues = bodyParValues;
    }

    public int getBodyParID() {
        return bodyParID;
    }

    public double getBodyParValues() {
        return bodyParValues;
    }
}

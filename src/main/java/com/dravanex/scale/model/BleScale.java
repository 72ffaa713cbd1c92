package com.dravanex.scale.model;

/** The scale being measured: its address and category (123 is the kitchen scale). */
public class BleScale {
    private String mac;
    private int scaleCategory;

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public int getScaleCategory() { return scaleCategory; }
    public void setScaleCategory(int scaleCategory) { this.scaleCategory = scaleCategory; }
}

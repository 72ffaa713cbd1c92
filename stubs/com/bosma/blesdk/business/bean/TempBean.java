package com.bosma.blesdk.business.bean;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): one thermometer reading.
 */
public class TempBean {

    private String temp;
    private String time;

    public TempBean(String temp, String time) {
        this.temp = temp;
        this.time = time;
    }

    public String getTemp() {
        return temp;
    }

    public String getTime() {
        return time;
    }
}

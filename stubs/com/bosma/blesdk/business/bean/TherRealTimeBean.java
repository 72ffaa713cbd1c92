package com.bosma.blesdk.business.bean;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): a live thermometer reading and the frame to write back.
 */
public class TherRealTimeBean {

    private String parse;
    private TempBean tempObj;

    public TherRealTimeBean(String parse, TempBean tempObj) {
        this.parse = parse;
        this.tempObj = tempObj;
    }

    public String getParse() {
        return parse;
    }

    public TempBean getTempObj() {
        return tempObj;
    }
}

package com.bosma.blesdk.business.bean;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): the thermometer's connect reply; getParse() is the frame to write back.
 */
public class TherConnectBean {

    private String parse;

    public TherConnectBean(String parse) {
        this.parse = parse;
    }

    public String getParse() {
        return parse;
    }
}

package com.bosma.blesdk.business.bean;

/**
 * Stand-in for the Bosma BLE SDK (com.bosma.blesdk, a vendor aar no registry serves): the result of a setting written to the thermometer.
 */
public class CommonSetBean {

    private boolean ok;

    public CommonSetBean(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}

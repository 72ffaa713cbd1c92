package com.galtedex.sdk.bean;

import java.io.Serializable;

/**
 * The gateway's answer to the bind request on its local /v1/bind: the MAC of the device that joined.
 */
public class GateBindReturnBean implements Serializable {
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}

/*
 * Serializable holder for a device's identifier, MAC address and SIM number, the data type inside
 * the ApiResult that GetDeviceIdentiferApi.getDeviceIdentifer emits; all three fields start null
 * and change only through their setters.
 */
package com.meltezo.common.api;

import java.io.Serializable;

public class DeviceIdentiferBean  implements Serializable {

    /**
     * deviceIdentifier : 身份标识
     * deviceMac : 设备MAC地址
     * simNumber : 设备对应的SIM卡号
     */

    private String deviceIdentifier;
    private String deviceMac;
    private String simNumber;

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }



}

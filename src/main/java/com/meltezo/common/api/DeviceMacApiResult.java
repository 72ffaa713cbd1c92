/*
 * Read-only holder for the device id, the type, subtype and brand ids, and the MAC address that
 * DetailApi.getDeviceMac emits. It has no setters and no constructor arguments, so nothing in the
 * class assigns the fields.
 */
package com.meltezo.common.api;

import androidx.annotation.NonNull;

public class DeviceMacApiResult {
    private String deviceId;
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int deviceBrandId;
    private String macAddress;

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @NonNull
    @Override
    public String toString() {
        // The text is labelled "Data" rather than with the class name.
        return "Data{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", deviceBrandId=" + deviceBrandId +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}

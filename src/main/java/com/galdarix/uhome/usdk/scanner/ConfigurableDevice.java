/*
 * Serializable wrapper around a ScannedDeviceInfo that exposes the device's BLE and Wi-Fi
 * identity, type and bind style. Every getter copes with a null deviceInfo by returning null, 0,
 * UNKNOWN or PHONE. The constructor is protected, so instances come from this package, such as
 * DeviceScanner, or from subclasses.
 */
package com.galdarix.uhome.usdk.scanner;

import com.galdarix.uhome.search.api.ScannedDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;

import java.io.Serializable;

public class ConfigurableDevice implements Serializable {

    protected ConfigurableDevice(ScannedDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getBleMac() {
        return deviceInfo == null ? null : deviceInfo.getBleMac();
    }

    public String getBleName() {
        return deviceInfo == null ? null : deviceInfo.getBleName();
    }

    public String getWifiMac() {
        return deviceInfo == null ? null : deviceInfo.getWifiMac();
    }

    public String getDevId() {
        return deviceInfo == null ? null : deviceInfo.getDevId();
    }

    public uSDKDeviceTypeConst getType() {
        return deviceInfo == null ? uSDKDeviceTypeConst.UNKNOWN :
                uSDKDeviceTypeConst.getInstance(deviceInfo.getType().name());
    }

    public int getMiddleType() {
        return deviceInfo == null ? 0 : deviceInfo.getMiddleType();
    }

    public int getConfigType() {
        return deviceInfo == null ? 0 : deviceInfo.getConfigType();
    }

    public BindType getBindType() {
        // DEVICE only when the scan marks the device as device-bound. A null deviceInfo or any
        // other case gives PHONE.
        return deviceInfo == null ? BindType.PHONE : deviceInfo.isDeviceBind() ? BindType.DEVICE : BindType.PHONE;
    }

    public boolean isConfigurable() {
        // Constant true; nothing in this class changes it.
        return true;
    }

    private ScannedDeviceInfo deviceInfo;

}

/*
 * Holds what a BLE control session needs: the device record, the brand manager that drives it, the
 * device's address, type, subtype and connect timeout, and a callback for connection status. Each
 * field is set and read through a matching getter and setter with no checks, so a field never set
 * stays null or zero.
 */
package com.meltezo.common.ble.control.bean;

import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.calsalio.basic.model.DeviceBean;

/**
 * What BleNsdControlDelegate controls: the device and its brand manager, with the device's
 * address, type and connect settings.
 */
public class BleNsdConfig {
    private DeviceBean deviceBean;
    private BaseBleNsdManager bleManager;
    private String mac;
    /**
     * Type is stored as a 16-bit value and subtype as an 8-bit one, so callers must narrow wider
     * values to these widths.
     */
    private short deviceType;
    private byte deviceSubType;
    private int connectTimeOut;
    private ConnectStatusCallback connectStatusCallback;

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public BaseBleNsdManager getBleManager() {
        return bleManager;
    }

    public void setBleManager(BaseBleNsdManager bleManager) {
        this.bleManager = bleManager;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public ConnectStatusCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }

    public void setConnectStatusCallback(ConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
    }

    /**
     * Status arrives as a bare int; its meaning is fixed by whoever calls onConnectStatus.
     */
    public interface ConnectStatusCallback {
        void onConnectStatus(int status);
    }
}

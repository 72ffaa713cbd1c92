package com.mioglobal.android.ble.sdk;

import android.content.Context;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): the connection to one device. No device is present here: a connect attempt ends with the disconnected
 * callback, as the SDK reports a device that does not answer; reads on the unconnected device are refused (false).
 */
public class MioDeviceConnection {

    public interface MioDeviceConnectionCallback {
        /** connected */
        void a(String deviceName, String deviceAddress);

        /** disconnected */
        void b(String deviceName, String deviceAddress);

        /** Bluetooth closed */
        void c(String deviceName, String deviceAddress);
    }

    public interface MioDeviceHRMCallback {
        void a(int HRM);
    }

    public interface MioDeviceRSSICallback {
        void a(int RSSI);
    }

    public interface MioDeviceBatteryCallback {
        void a(int batteryLevel);
    }

    private final String name;
    private final String address;
    private String deviceUID;
    private boolean enterDFUMode;
    private boolean connected;
    private MioDeviceCallBack deviceCallBack;
    private MioBikeSensorCallBack bikeSensorCallBack;
    private MioDeviceConnectionCallback connectionCallback;
    private MioDeviceHRMCallback hrmCallback;
    private MioDeviceRSSICallback rssiCallback;
    private MioDeviceBatteryCallback batteryCallback;

    MioDeviceConnection(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public void setIsEnterDFUMode(boolean enterDFUMode) {
        this.enterDFUMode = enterDFUMode;
    }

    public void setMioDeviceCallBack(MioDeviceCallBack callBack) {
        this.deviceCallBack = callBack;
    }

    public void SetBikeSensorCallBack_MIO(MioBikeSensorCallBack callBack) {
        this.bikeSensorCallBack = callBack;
    }

    public void SetMioDeviceConnectionCallback_MIO(MioDeviceConnectionCallback callback) {
        this.connectionCallback = callback;
    }

    public void SetMioDeviceHRMCallback_MIO(MioDeviceHRMCallback callback) {
        this.hrmCallback = callback;
    }

    public void SetMioDeviceRSSICallback_MIO(MioDeviceRSSICallback callback) {
        this.rssiCallback = callback;
    }

    public void SetMioDeviceBatteryCallback_MIO(MioDeviceBatteryCallback callback) {
        this.batteryCallback = callback;
    }

    /**
     * Never connects: the disconnected callback b runs at once, inside this call, and connected
     * stays false. A connect made over Android BLE reports its outcome later, from a Bluetooth
     * callback.
     */
    public void Connect_MIO(Context context) {
        connected = false;
        if (connectionCallback != null) {
            connectionCallback.b(name, address);
        }
    }

    public void Disconnect_MIO() {
        if (connected) {
            connected = false;
            if (connectionCallback != null) {
                connectionCallback.b(name, address);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean GetTodayADLRecord_MIO() {
        return connected;
    }

    public boolean GetWorkoutRecord_MIO(boolean next) {
        return connected;
    }

    public boolean GetAlpha2Record_MIO(boolean next) {
        return connected;
    }

    public boolean EndSYNC_MIO() {
        return connected;
    }
}

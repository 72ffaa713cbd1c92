package com.calsalio.device.sdk.callback;

import com.calsalio.device.sdk.bean.DevType;

/**
 * Receives a device's data and state from a control SDK.
 */
public interface OnDeviceDataListener {
    /** data: JSON text, or for BLE kinds the BleRecvData, power or MAC */
    void onDeviceDataRecv(DevType type, Object data);

    void onDeviceOnLine();

    void onDeviceUdpOnLine();

    void onDeviceOffLine();

    void onDeviceException(int code, Throwable e);

    /** while set, data from the device must not overwrite what the user is changing */
    void setStopUpdate(boolean stop);
}

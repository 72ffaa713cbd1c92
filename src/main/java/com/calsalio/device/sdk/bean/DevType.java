package com.calsalio.device.sdk.bean;

/**
 * Kinds of data a control SDK hands to OnDeviceDataListener.
 */
public enum DevType {
    DEV_CONFIG, DEV_RUN, DEV_ERR, DEV_BLE_DATA, DEV_BLE_ERR, DEV_BLE_ONPOWER, DEV_BLE_READY
}

package com.mioglobal.android.ble.sdk;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): the command kinds the device acknowledges.
 */
public interface MioDeviceInterface {

    enum CMD_TYPE { SET_USER_INFO, SET_DEVICE_NAME, SET_RTC_TIME, SET_DISPLAY, SET_GOAL, RESET_ADL, END_SYNC, OTHER }
}

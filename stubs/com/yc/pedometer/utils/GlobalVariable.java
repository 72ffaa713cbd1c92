package com.yc.pedometer.utils;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): the SDK's shared names.
 */
public class GlobalVariable {

    public static final String SettingSP = "SettingSP";
    public static final String READ_BATTERY_ACTION = "com.yc.pedometer.READ_BATTERY_ACTION";
    public static final String READ_BLE_VERSION_ACTION = "com.yc.pedometer.READ_BLE_VERSION_ACTION";
}

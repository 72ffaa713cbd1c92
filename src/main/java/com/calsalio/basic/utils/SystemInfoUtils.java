/*
 * Reports the device model, the package name and the current network type as a lowercase word; the
 * network type comes from NetworkUtil.getNetworkType.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备和应用信息
 */
public class SystemInfoUtils {

    /** 手机型号 */
    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 网络类型："wifi"、"mobile" 或 "none"
     */
    public static String getNetType(Context context) {
        // Any value other than WIFI or MOBILE, which includes NETWORK_NONE, maps to "none".
        switch (NetworkUtil.getNetworkType(context)) {
            case NetworkUtil.NETWORK_WIFI:
                return "wifi";
            case NetworkUtil.NETWORK_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }
}

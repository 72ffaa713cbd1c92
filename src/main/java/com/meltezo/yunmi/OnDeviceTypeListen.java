package com.meltezo.yunmi;

/**
 * Receives the device type that getDeviceType resolves.
 */
public interface OnDeviceTypeListen {

    void onDeviceType(ClinkDeviceType deviceType);

}

package com.yc.pedometer.sdk;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): the firmware server's answer.
 */
public interface OnServerCallbackListener {

    void OnServerCallback(int status);
}

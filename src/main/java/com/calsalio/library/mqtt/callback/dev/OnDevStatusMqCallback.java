/*
 * Adds a device online or offline change, with its data string, to the base callback.
 */
package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * 设备在线改变
 */
public interface OnDevStatusMqCallback extends OnDevBaseCallback {
    void onOnlineChanged(String data, boolean online);
}

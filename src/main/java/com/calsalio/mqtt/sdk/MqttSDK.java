/*
 * Forwards IMqttSDK calls to the DeviceIotMqttManager singleton, so every MqttSDK instance drives
 * the same shared client and connection.
 */
package com.calsalio.mqtt.sdk;

import android.content.Context;

import com.calsalio.library.mqtt.IMqttSDK;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;
import com.calsalio.mqtt.sdk.biz.DeviceIotMqttManager;

/**
 * The MQTT channel as the other modules get it from LibraryService (IMqttSDK).
 */
public class MqttSDK implements IMqttSDK {
    @Override
    public void init(Context context) {
        // Keeps the application context and starts a connect straight away.
        DeviceIotMqttManager.getInstance().init(context);
    }

    @Override
    public void connect() {
        DeviceIotMqttManager.getInstance().connect();
    }

    @Override
    public void sendCommand(String topic, String command, OnDevBaseCallback onMqCallback) {
        // Fails at once through onError while offline; commands are never queued.
        DeviceIotMqttManager.getInstance().publish(topic, command, onMqCallback);
    }
}

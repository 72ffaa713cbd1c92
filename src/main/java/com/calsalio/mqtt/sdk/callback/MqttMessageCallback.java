package com.calsalio.mqtt.sdk.callback;

/**
 * Receives each device message of the MQTT channel (HeTDevMqttSDK.registerMessageCallback).
 */
public interface MqttMessageCallback<T> {
    void onResponse(T data);
}

package com.calsalio.mqtt.sdk.callback;

/**
 * Result of a topic subscription (HetMqttManager.subscribeWithCallback).
 */
public interface MqttCallback {
    void onSuccess(String topic);

    void onFailure(String topic, Throwable throwable);
}

package com.calsalio.mqtt.sdk.observer;

/**
 * An MQEventManager observer written as a lambda.
 */
public interface MqDataObserver extends MQEventObserver {
}

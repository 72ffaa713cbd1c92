package com.calsalio.mqtt.sdk.observer;

import com.calsalio.mqtt.sdk.bean.MQDataBean;

/**
 * An MQEventManager observer that takes the events as onMqttMessage.
 */
public interface OnMqttCallback extends MQEventObserver {
    void onMqttMessage(MQDataBean dataBean);

    @Override
    default void onDataReceived(MQDataBean mqDataBean) {
        onMqttMessage(mqDataBean);
    }
}

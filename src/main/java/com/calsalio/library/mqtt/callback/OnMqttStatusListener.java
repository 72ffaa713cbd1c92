/*
 * Receives MQTT status changes as MqData, plus raw messages and errors.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqData;

/**
 * 接受mq的状态变化
 */

public interface OnMqttStatusListener {
    void onStatusChanged(MqData str);

    void onMessage(Object msg);

    void onError(Throwable e);
}

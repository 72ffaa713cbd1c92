package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqttDataBean;

/**
 * Receives each device data message pushed over MQTT.
 */
public interface MqttDataCallback {

    void onMqttData(MqttDataBean mqttDataBean);
}

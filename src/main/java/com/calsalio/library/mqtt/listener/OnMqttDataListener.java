package com.calsalio.library.mqtt.listener;

import com.calsalio.library.mqtt.callback.MqttDataCallback;

/**
 * The MqttDataCallback under the name the device pages use.
 */
public interface OnMqttDataListener extends MqttDataCallback {
}

/*
 * Lets MQTT-capable fragments send a command map through the host, provided the host is a
 * BaseMqttActivity.
 */
package com.meltezo.yaokansdk.ui;

import androidx.annotation.NonNull;

import com.calsalio.device.logic.control.callback.ICtrlCallback;

import java.util.Map;

/**
 * An enhanced base fragment that can send MQTT commands
 */
public class BaseMqttFragment extends BaseFragment {

    protected void sendCommand(@NonNull Map<?, ?> commandMap, @NonNull ICtrlCallback mqttCallback) {
        // With any other host the command is dropped and the callback is never called.
        if (activity instanceof BaseMqttActivity) {
            ((BaseMqttActivity) activity).sendMqttCommand(commandMap, mqttCallback);
        }
    }
}

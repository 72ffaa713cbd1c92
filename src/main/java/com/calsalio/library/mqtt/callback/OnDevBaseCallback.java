/*
 * Callback for an MQTT-side operation: success gives back a topic, and failure gives a Throwable.
 */
package com.calsalio.library.mqtt.callback;

public interface OnDevBaseCallback {
    void onSuccess(String topic);

    void onError(Throwable throwable);
}

// Stand-in for Paho's Android service client (org.eclipse.paho.android.service; its AAR needs the
// old support library): hands every call on to Paho's MqttAsyncClient (served) with memory
// persistence.
package org.eclipse.paho.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final MqttAsyncClient client;

    /**
     * The context is ignored and no service is bound, unlike Paho's Android client, which runs the
     * connection in its MqttService; here every call goes to an in-process client.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            // A bad URI or client id throws here, whereas Paho's Android client only stores them
            // and meets such errors later, at connect.
            throw new IllegalArgumentException(e);
        }
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, callback);
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        client.setBufferOpts(bufferOpts);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public int getBufferedMessageCount() {
        return client.getBufferedMessageCount();
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback, IMqttMessageListener messageListener) throws MqttException {
        return client.subscribe(topic, qos, userContext, callback, messageListener);
    }

    public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener callback, IMqttMessageListener[] messageListeners) throws MqttException {
        return client.subscribe(topics, qos, userContext, callback, messageListeners);
    }
}

package com.calsalio.library.mqtt;

import android.text.TextUtils;

import com.calsalio.library.mqtt.bean.MqData;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Topic subscriptions of the app pages (such as recipe recommendations) and the listener that gets
 * the messages of those topics. The MQTT client passes every message it receives to
 * onMessage(topic, message); only messages of subscribed topics reach the listener.
 */
public class MQManager {

    private static volatile MQManager instance;

    private final Set<String> topics = new LinkedHashSet<>();
    private OnMessageListener onMessageListener;

    public interface OnMessageListener {
        void onMessage(MqData data);
    }

    private MQManager() {
    }

    public static MQManager getInstance() {
        if (instance == null) {
            synchronized (MQManager.class) {
                if (instance == null) {
                    instance = new MQManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribes a topic. An empty topic fails through the callback; the callback may be null.
     */
    public void subscribe(String topic, OnDevBaseCallback callback) {
        if (TextUtils.isEmpty(topic)) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("topic is empty"));
            }
            return;
        }
        synchronized (topics) {
            topics.add(topic);
        }
        if (callback != null) {
            callback.onSuccess(topic);
        }
    }

    /**
     * Removes a subscription. A topic that was not subscribed fails through the callback.
     */
    public void unsubscribe(String topic, OnDevBaseCallback callback) {
        boolean removed;
        synchronized (topics) {
            removed = topic != null && topics.remove(topic);
        }
        if (callback == null) {
            return;
        }
        if (removed) {
            callback.onSuccess(topic);
        } else {
            callback.onError(new IllegalStateException("topic not subscribed: " + topic));
        }
    }

    public boolean isSubscribed(String topic) {
        synchronized (topics) {
            return topics.contains(topic);
        }
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.onMessageListener = listener;
    }

    /**
     * Called by the MQTT client with each message it receives. Returns whether the message was of a
     * subscribed topic and was handed to the listener.
     */
    public boolean onMessage(String topic, String message) {
        OnMessageListener listener = onMessageListener;
        if (listener == null || !isSubscribed(topic)) {
            return false;
        }
        listener.onMessage(new MqData(topic, message));
        return true;
    }
}

/*
 * Keeps three listener lists, each filled by its own add or register method and emptied by its
 * remove method or by release. dispatch builds one MqttDataBean from a message's device id, type
 * and content. It calls the data listeners, then the OnMqttDataListener list, both with that bean,
 * and then the message callbacks with the raw message. Within each list, calls follow registration
 * order.
 */
package com.calsalio.mqtt.sdk.manager;

import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.library.mqtt.callback.MqttDataCallback;
import com.calsalio.library.mqtt.callback.OnMqttDataListener;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.MqttMessageCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device-data listeners of the MQTT channel: DeviceIotMqttManager hands each device message here, and it
 * goes to every listener as a MqttDataBean and to the message callbacks as it is.
 */
public class HeTDevMqttSDK {
    private static HeTDevMqttSDK instance;
    /**
     * Copy-on-write lists let dispatch iterate a snapshot, so a listener that adds or removes
     * itself during its call does not disturb the loop; the change shows from the next message.
     */
    private final List<MqttDataCallback> dataListeners = new CopyOnWriteArrayList<>();
    private final List<OnMqttDataListener> mqttDataListeners = new CopyOnWriteArrayList<>();
    private final List<MqttMessageCallback<MqttMsgData>> messageCallbacks = new CopyOnWriteArrayList<>();

    /**
     * The lock is taken only while no instance exists yet, and the second null check inside it
     * keeps two racing callers from creating two instances.
     */
    public static HeTDevMqttSDK getInstance() {
        if (instance == null) {
            synchronized (HeTDevMqttSDK.class) {
                if (instance == null) {
                    instance = new HeTDevMqttSDK();
                }
            }
        }
        return instance;
    }

    public void addDataListener(MqttDataCallback listener) {
        // Null and already-added listeners are ignored, so a listener added twice still gets each
        // message once; the two other add methods follow the same rule.
        if (listener != null && !dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void registerDataListener(MqttDataCallback listener) {
        addDataListener(listener);
    }

    public void removeDataListener(MqttDataCallback listener) {
        // Removing a listener that was never added leaves the list as it was.
        dataListeners.remove(listener);
    }

    public void addMqttDataListener(OnMqttDataListener listener) {
        if (listener != null && !mqttDataListeners.contains(listener)) {
            mqttDataListeners.add(listener);
        }
    }

    public void removeMqttDataListener(OnMqttDataListener listener) {
        mqttDataListeners.remove(listener);
    }

    public void registerMessageCallback(MqttMessageCallback<MqttMsgData> callback) {
        if (callback != null && !messageCallbacks.contains(callback)) {
            messageCallbacks.add(callback);
        }
    }

    public void unregisterMessageCallback(MqttMessageCallback<MqttMsgData> callback) {
        messageCallbacks.remove(callback);
    }

    /**
     * Drops every listener; the topics stay with DeviceIotMqttManager.
     */
    public void release() {
        dataListeners.clear();
        mqttDataListeners.clear();
        messageCallbacks.clear();
    }

    public void dispatch(MqttMsgData msg) {
        // One bean is built per message, and that same instance goes to every listener of both
        // data lists.
        MqttDataBean bean = new MqttDataBean(msg.getDeviceId(), msg.getMsgType(), msg.getContent());
        for (MqttDataCallback listener : dataListeners) {
            listener.onMqttData(bean);
        }
        for (OnMqttDataListener listener : mqttDataListeners) {
            listener.onDataReceived(bean);
        }
        for (MqttMessageCallback<MqttMsgData> callback : messageCallbacks) {
            callback.onResponse(msg);
        }
    }
}

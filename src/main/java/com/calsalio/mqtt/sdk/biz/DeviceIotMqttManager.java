/*
 * Connection state lives in one lazily created instance. init stores the application context and
 * starts connect, which fetches the broker config asynchronously and then builds a fresh Paho
 * async client for it. The topics map is the record of wanted subscriptions: subscribe and
 * unsubscribe change it first and reach the broker only while connected, and connectComplete
 * replays it after every connect. Listener callbacks are posted through mainHandler rather than
 * run on Paho's threads. release drops the config request, the client and the topics, but keeps
 * the context, so connect can run again afterwards.
 */
package com.calsalio.mqtt.sdk.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.base.RxManage;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.api.MqttApi;
import com.calsalio.mqtt.sdk.bean.MQDataBean;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.MqttCallback;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.observer.MQEventManager;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * The app's MQTT client: fetches the broker config from the server, connects with Paho, keeps the device
 * topics subscribed (again after each reconnect) and hands every message out on the main thread: to
 * MQEventManager as a raw event, to RxManage under the key productKey + deviceNo of its topic, and to
 * HeTDevMqttSDK's data listeners.
 */
public class DeviceIotMqttManager {
    private static final String TAG = "DeviceIotMqttManager";
    /**
     * QoS 1 (at least once) is used for both subscriptions and publishes, so a message can arrive
     * more than once.
     */
    private static final int QOS = 1;
    private static DeviceIotMqttManager instance;

    private Context context;
    /**
     * Built anew for each config by connect(MqttConnBean), after closeClient; null before the
     * first config arrives and after release.
     */
    private MqttAsyncClient client;
    /** The config of the current connection (read by name from the settings screen). */
    private MqttConnBean curMqttConnBea;
    private Subscription configSubscription;
    /**
     * Stops overlapping config fetches. It is set before the request and cleared on success and on
     * every failure path, always under the instance lock.
     */
    private boolean connecting;
    /** topic -> its RxManage key, in subscription order. */
    private final Map<String, String> topics = new LinkedHashMap<>();
    /**
     * Paho reports on its own threads, so listener callbacks are posted to the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static DeviceIotMqttManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIotMqttManager.class) {
                if (instance == null) {
                    instance = new DeviceIotMqttManager();
                }
            }
        }
        return instance;
    }

    /**
     * The topic of one device channel; the RxManage key of its messages is productKey + deviceNo.
     */
    public static String topicOf(String productKey, String deviceNo) {
        // For example, productKey "pk1" and deviceNo "42" give the topic "pk1/42" and the RxManage
        // key "pk142".
        return productKey + "/" + deviceNo;
    }

    public void init(Context context) {
        // The application context avoids holding an Activity; connect does nothing until this is
        // set.
        this.context = context.getApplicationContext();
        connect();
    }

    /**
     * Asks the server for the broker and connects to it; nothing happens while a connection is up or
     * being made.
     */
    public synchronized void connect() {
        // Returns early in three cases: init has not run, a fetch or Paho connect is still in
        // progress, or the client is live.
        if (context == null || connecting || isConnected()) {
            return;
        }
        connecting = true;
        // A config result goes to the private overload. On error only the flag is reset and
        // observers get CODE_CONNECTION_LOST, notified directly rather than posted, and nothing
        // retries here.
        configSubscription = MqttApi.getInstance().getMqttConfig().subscribe(this::connect, throwable -> {
            Logc.e(TAG, "mqtt config failed: " + throwable);
            synchronized (DeviceIotMqttManager.this) {
                connecting = false;
            }
            MQEventManager.getInstance().notifyObservers(new MQDataBean(MQDataBean.CODE_CONNECTION_LOST, null, throwable));
        });
    }

    private synchronized void connect(MqttConnBean bean) {
        // Stored before the client is built, so it holds the latest config even if building fails.
        curMqttConnBea = bean;
        try {
            // The previous client is disconnected and closed first, so this instance never runs
            // two clients.
            closeClient();
            // Paho generates a random client id when the server sent none.
            String clientId = bean.getClientId() == null ? MqttAsyncClient.generateClientId() : bean.getClientId();
            // In-flight QoS 1 state is kept only in memory and is lost with the process.
            client = new MqttAsyncClient(bean.getUrl(), clientId, new MemoryPersistence());
            client.setCallback(clientCallback);
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session makes the broker forget subscriptions on each connect, which is why
            // connectComplete resubscribes from topics.
            options.setCleanSession(true);
            // Paho reconnects by itself after a loss and then calls connectComplete with reconnect
            // true; connect() plays no part in that.
            options.setAutomaticReconnect(true);
            // Keepalive is 60 seconds.
            options.setKeepAliveInterval(60);
            if (bean.getUserName() != null) {
                options.setUserName(bean.getUserName());
            }
            if (bean.getPassword() != null) {
                options.setPassword(bean.getPassword().toCharArray());
            }
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // Only clears the flag; subscribing is left to connectComplete.
                    synchronized (DeviceIotMqttManager.this) {
                        connecting = false;
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    synchronized (DeviceIotMqttManager.this) {
                        connecting = false;
                    }
                    Logc.e(TAG, "mqtt connect failed: " + exception);
                    post(new MQDataBean(MQDataBean.CODE_CONNECTION_LOST, null, exception));
                }
            });
        } catch (MqttException e) {
            // Exceptions thrown while creating or starting the client are reported like an async
            // failure.
            connecting = false;
            post(new MQDataBean(MQDataBean.CODE_CONNECTION_LOST, null, e));
        }
    }

    private final MqttCallbackExtended clientCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Logc.info(TAG, "mqtt connected to " + serverURI + (reconnect ? " (reconnect)" : ""));
            List<String> all;
            synchronized (DeviceIotMqttManager.this) {
                // The keys are copied under the lock so that subscribe or unsubscribe on other
                // threads cannot change the map during the loop. With a null callback, replay
                // failures go unreported.
                all = new ArrayList<>(topics.keySet());
            }
            for (String topic : all) {
                subscribeTopic(topic, null);
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            post(new MQDataBean(MQDataBean.CODE_CONNECTION_LOST, null, cause));
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // Runs on Paho's thread; dispatch does the parsing there and hands delivery to the
            // main thread.
            dispatch(topic, message);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            post(new MQDataBean(MQDataBean.CODE_DELIVERED, null, token));
        }
    };

    private void dispatch(final String topic, final MqttMessage message) {
        final String key;
        synchronized (this) {
            // Null when the topic was unsubscribed in the meantime; the raw event is still sent,
            // but nothing goes to RxManage.
            key = topics.get(topic);
        }
        MqttMsgData data = null;
        try {
            // A payload that does not parse as JSON leaves data null. Such messages still reach
            // MQEventManager but skip RxManage and HeTDevMqttSDK.
            data = gson.fromJson(new String(message.getPayload(), "UTF-8"), MqttMsgData.class);
        } catch (Exception e) {
            Logc.e(TAG, "not a device message on " + topic + ": " + e);
        }
        final MqttMsgData msgData = data;
        // On the main thread the order is the raw event first, then RxManage, then HeTDevMqttSDK.
        mainHandler.post(() -> {
            MQEventManager.getInstance().notifyObservers(new MQDataBean(MQDataBean.CODE_MESSAGE, topic, message));
            if (msgData != null) {
                if (key != null) {
                    RxManage.getInstance().post(key, msgData);
                }
                HeTDevMqttSDK.getInstance().dispatch(msgData);
            }
        });
    }

    private void post(final MQDataBean bean) {
        mainHandler.post(() -> MQEventManager.getInstance().notifyObservers(bean));
    }

    public boolean isConnected() {
        // False before the first config arrives and after release, because client is null then.
        return client != null && client.isConnected();
    }

    public void subscribe(String productKey, String deviceNo) {
        subscribeWithCallback(productKey, deviceNo, null);
    }

    /**
     * Keeps the device topic subscribed; it is sent to the broker now if connected, else on connect.
     */
    public void subscribeWithCallback(String productKey, String deviceNo, MqttCallback callback) {
        String topic = topicOf(productKey, deviceNo);
        synchronized (this) {
            // Putting the same topic again overwrites its entry, so a repeated subscribe keeps one
            // entry and its original position.
            topics.put(topic, productKey + deviceNo);
        }
        // While offline the callback is never called; connectComplete later subscribes with a null
        // callback.
        if (isConnected()) {
            subscribeTopic(topic, callback);
        }
    }

    /**
     * Needs a non-null client; both callers reach it only while connected.
     */
    private void subscribeTopic(final String topic, final MqttCallback callback) {
        try {
            client.subscribe(topic, QOS, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onSuccess(topic));
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onFailure(topic, exception));
                    }
                }
            });
        } catch (MqttException e) {
            if (callback != null) {
                // A failure thrown synchronously runs on the caller's thread, not posted.
                callback.onFailure(topic, e);
            }
        }
    }

    public void unsubscribe(String productKey, String deviceNo) {
        String topic = topicOf(productKey, deviceNo);
        synchronized (this) {
            // Removed first so that a reconnect will not resubscribe it; while offline nothing is
            // sent to the broker.
            topics.remove(topic);
        }
        if (isConnected()) {
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                Logc.e(TAG, "unsubscribe " + topic + ": " + e);
            }
        }
    }

    /**
     * Publishes a command; the callback hears whether the broker took it.
     */
    public void publish(final String topic, String payload, final OnDevBaseCallback callback) {
        // With no queueing, a publish while offline fails at once with IllegalStateException.
        if (!isConnected()) {
            if (callback != null) {
                callback.onError(new IllegalStateException("mqtt not connected"));
            }
            return;
        }
        try {
            // Not retained. At QoS 1, onSuccess means the broker acknowledged the message, and the
            // callback receives the topic.
            client.publish(topic, payload.getBytes("UTF-8"), QOS, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onSuccess(topic));
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError(exception));
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown by the call itself go to the callback on the caller's thread.
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Disconnects and forgets the broker and all topics.
     */
    public synchronized void release() {
        if (configSubscription != null) {
            // Cancels a pending config fetch so a late result cannot open a client after release.
            configSubscription.unsubscribe();
            configSubscription = null;
        }
        closeClient();
        topics.clear();
        curMqttConnBea = null;
        connecting = false;
    }

    private void closeClient() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                try {
                    // Quiesce 0 does not wait for in-flight work; the disconnect is given up to
                    // one second, and a forced disconnect is the fallback.
                    client.disconnect(0).waitForCompletion(1000);
                } catch (MqttException e) {
                    Logc.e(TAG, "disconnect: " + e);
                    client.disconnectForcibly(0, 1000);
                }
            }
            // Frees Paho's resources; client is set to null below even if close throws.
            client.close();
        } catch (MqttException e) {
            Logc.e(TAG, "close: " + e);
        }
        client = null;
    }
}

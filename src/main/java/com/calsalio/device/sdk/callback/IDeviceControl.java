package com.calsalio.device.sdk.callback;

/**
 * A device control channel (Wi-Fi, MQTT, Zigbee, BLE): started with its extra data and listeners,
 * follows the screen's life cycle and sends data of type T.
 */
public interface IDeviceControl<T, K> {
    void onCreate(K extra, OnDeviceDataListener onDeviceDataListener, OnProtocolLoadListener protocolListener);

    void onResume();

    void onPause();

    void onDestroy();

    boolean isDeviceReady();

    void send(T t, OnSendListener listener);

    /** sends, and keeps device data from overwriting the screen for a while */
    void sendAndDelayUpdateUI(T t, OnSendListener listener);
}

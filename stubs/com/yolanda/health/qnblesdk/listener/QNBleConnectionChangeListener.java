package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): connecting, connected, start interaction, disconnecting, disconnected; a(device, code) connect error,
 * b(device, state) scale state.
 */
public interface QNBleConnectionChangeListener {

    void a(QNBleDevice device);

    void b(QNBleDevice device);

    void c(QNBleDevice device);

    void d(QNBleDevice device);

    void e(QNBleDevice device);

    void a(QNBleDevice device, int errorCode);

    void b(QNBleDevice device, int scaleState);
}

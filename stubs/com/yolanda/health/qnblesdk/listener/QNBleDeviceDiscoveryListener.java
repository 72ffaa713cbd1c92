package com.yolanda.health.qnblesdk.listener;

import com.yolanda.health.qnblesdk.out.QNBleBroadcastDevice;
import com.yolanda.health.qnblesdk.out.QNBleDevice;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): a() scan started, a(device) found, b() scan stopped, a(code) scan failed, a(broadcast device) found.
 */
public interface QNBleDeviceDiscoveryListener {

    void a();

    void a(QNBleDevice device);

    void b();

    void a(int code);

    void a(QNBleBroadcastDevice device);
}

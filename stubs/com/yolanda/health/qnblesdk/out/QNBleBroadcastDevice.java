package com.yolanda.health.qnblesdk.out;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): a broadcasting scale.
 */
public class QNBleBroadcastDevice extends QNBleDevice {

    public QNBleBroadcastDevice(String mac, String name) {
        super(mac, name);
    }
}

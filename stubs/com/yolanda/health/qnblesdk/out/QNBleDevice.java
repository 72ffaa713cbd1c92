package com.yolanda.health.qnblesdk.out;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): a scale found by a scan; a() its MAC, b() its name.
 */
public class QNBleDevice {

    private final String mac;
    private final String name;

    public QNBleDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String a() {
        return mac;
    }

    public String b() {
        return name;
    }
}

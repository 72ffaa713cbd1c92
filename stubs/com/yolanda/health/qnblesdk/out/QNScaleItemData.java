package com.yolanda.health.qnblesdk.out;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): one measured item; a() its type, b() its value.
 */
public class QNScaleItemData {

    private final int type;
    private final double value;

    public QNScaleItemData(int type, double value) {
        this.type = type;
        this.value = value;
    }

    public int a() {
        return type;
    }

    public double b() {
        return value;
    }
}

package com.yolanda.health.qnblesdk.out;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): a measurement stored on the scale.
 */
public class QNScaleStoreData {

    public double weight;
    public long measureTime;
}

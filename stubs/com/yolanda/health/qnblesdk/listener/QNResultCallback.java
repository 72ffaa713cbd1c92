package com.yolanda.health.qnblesdk.listener;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): a(code, message) with a CheckStatus code.
 */
public interface QNResultCallback {

    void a(int code, String msg);
}

package com.yolanda.health.qnblesdk.constant;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): result codes.
 */
public enum CheckStatus {
    OK(0),
    ERROR_APPID(1),
    ERROR_NOT_INIT(2),
    ERROR_DEVICE(3);

    private final int code;

    CheckStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

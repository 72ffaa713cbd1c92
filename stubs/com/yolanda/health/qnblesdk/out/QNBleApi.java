package com.yolanda.health.qnblesdk.out;

import android.content.Context;

import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.listener.QNBleConnectionChangeListener;
import com.yolanda.health.qnblesdk.listener.QNBleDeviceDiscoveryListener;
import com.yolanda.health.qnblesdk.listener.QNDataListener;
import com.yolanda.health.qnblesdk.listener.QNResultCallback;

import java.util.Date;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): the SDK's entry. The SDK works only with the vendor's app id and key file, which can't be had: init always
 * refuses (ERROR_APPID). Uninitialised, as the SDK does, a scan start fails (ERROR_NOT_INIT, reported to the
 * discovery listener as a scan failure) and a connect fails; no scale is present either way.
 */
public class QNBleApi {

    private static QNBleApi instance;
    private final QNConfig config = new QNConfig();
    private boolean initialised;
    private QNBleDeviceDiscoveryListener discoveryListener;
    private QNBleConnectionChangeListener connectionListener;
    private QNDataListener dataListener;

    public static synchronized QNBleApi a(Context context) {
        if (instance == null) {
            instance = new QNBleApi();
        }
        return instance;
    }

    /** init with app id and key file */
    public void a(String appId, String keyFile, QNResultCallback callback) {
        initialised = false;
        callback.a(CheckStatus.ERROR_APPID.getCode(), "app id or key file not valid");
    }

    public QNConfig a() {
        return config;
    }

    public void a(QNBleDeviceDiscoveryListener listener) {
        this.discoveryListener = listener;
    }

    public void a(QNBleConnectionChangeListener listener) {
        this.connectionListener = listener;
    }

    public void a(QNDataListener listener) {
        this.dataListener = listener;
    }

    /** start scan */
    public void a(QNResultCallback callback) {
        int code = initialised ? CheckStatus.OK.getCode() : CheckStatus.ERROR_NOT_INIT.getCode();
        callback.a(code, initialised ? "scan started" : "sdk not initialised");
        if (discoveryListener != null) {
            if (initialised) {
                discoveryListener.a();
            } else {
                discoveryListener.a(code);
            }
        }
    }

    /** stop scan */
    public void b(QNResultCallback callback) {
        callback.a(CheckStatus.OK.getCode(), "scan stopped");
    }

    /** create a user */
    public QNUser a(String userId, int height, String gender, Date birthday, int athleteType, QNResultCallback callback) {
        callback.a(CheckStatus.OK.getCode(), "user created");
        return new QNUser(userId, height, gender, birthday, athleteType);
    }

    /** connect */
    public void a(QNBleDevice device, QNUser user, QNResultCallback callback) {
        int code = initialised ? CheckStatus.ERROR_DEVICE.getCode() : CheckStatus.ERROR_NOT_INIT.getCode();
        callback.a(code, "scale not reachable");
        if (connectionListener != null) {
            connectionListener.a(device, code);
        }
    }

    /** disconnect */
    public void a(QNBleDevice device, QNResultCallback callback) {
        callback.a(CheckStatus.OK.getCode(), "disconnected");
    }
}

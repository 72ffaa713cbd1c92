/*
 * Holds one process-wide set of BLE timeout and retry settings, created on the first getInstance
 * call. Each value starts at the default given on its field until a setter replaces it. Setters
 * return the same instance so calls can be chained, for example
 * getInstance().setScanTimeout(8000).setWriteRetryCount(5). setLogger keeps nothing here and
 * passes the logger on to Logger's static setter.
 */
package com.alvalin.blecore.common;

import com.alvalin.protocal.utils.Logger;

public class BleConfig {

    /**
     * Declared volatile so a thread that reads it outside the lock sees a fully built object,
     * which the double-checked locking in getInstance depends on.
     */
    private static volatile BleConfig instance;
    private int connectTimeout = 20000;
    private int readTimeout = 10000;
    private int scanTimeout = 5000;
    private int connectRetryCount = 3;
    private int retryInterval = 1000;
    private int writeRetryCount = 3;
    private int writeInterval = 1000;
    private int packetRetryCount = 5;

    /**
     * Private, so getInstance is the only way to get a configuration.
     */
    private BleConfig() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, made while
     * holding the lock, stops two threads that both saw null from each creating an instance.
     */
    public static BleConfig getInstance() {
        if (instance == null) {
            synchronized (BleConfig.class) {
                if (instance == null) {
                    instance = new BleConfig();
                }
            }
        }
        return instance;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public BleConfig setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public BleConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public BleConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    /**
     * No range check is made, so zero or negative counts are stored as given.
     */
    public BleConfig setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
        return this;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public BleConfig setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public int getPacketRetryCount() {
        return packetRetryCount;
    }

    public BleConfig setPacketRetryCount(int packetRetryCount) {
        this.packetRetryCount = packetRetryCount;
        return this;
    }

    public int getWriteRetryCount() {
        return writeRetryCount;
    }

    public BleConfig setWriteRetryCount(int writeRetryCount) {
        this.writeRetryCount = writeRetryCount;
        return this;
    }

    public int getWriteInterval() {
        return writeInterval;
    }

    public BleConfig setWriteInterval(int writeInterval) {
        this.writeInterval = writeInterval;
        return this;
    }

    public void setLogger(Logger.LoggerInterface loggerInterface) {
        Logger.setLogger(loggerInterface);
    }

}

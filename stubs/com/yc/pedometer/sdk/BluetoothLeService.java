package com.yc.pedometer.sdk;

import android.os.Handler;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): the BLE service that talks to the band; holds the band's result callback. Without a band there is no RSSI to
 * read.
 */
public class BluetoothLeService {

    private ICallback callback;
    private Handler rssiHandler;

    public void setICallback(ICallback callback) {
        this.callback = callback;
    }

    ICallback getICallback() {
        return callback;
    }

    public void setRssiHandler(Handler handler) {
        this.rssiHandler = handler;
    }

    public boolean readRssi() {
        return false;
    }
}

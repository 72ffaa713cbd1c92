package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.android.callback.ConnectListener;

public class EmptyDeviceListener implements ConnectListener {
    @Override
    public void onConnected() {
    }

    @Override
    public void onServicesDiscovered() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onDisconnected() {
    }

    public void onConnecting() {
    }

    public void onReset() {

    }

    public void onStateChanged(boolean connected, int state) {

    }
}

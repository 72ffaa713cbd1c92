package com.meltezo.ble.base.callback;

/**
 * Receives the platform JSON of a device (its model or a converted vendor packet).
 */
public interface OnReadListener {
    void onRead(String json);
}

/*
 * Callback with one method, onFindOadDevice, taking one text value.
 */
package com.evmero.protocol.listener.oad;

public interface OnFindOadDeviceListener {
    void onFindOadDevice(String text);
}

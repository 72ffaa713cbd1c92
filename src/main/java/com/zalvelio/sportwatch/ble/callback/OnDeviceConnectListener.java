/*
 * Reports a connection outcome as STATE_SUCCESS or STATE_FAILURE along with the device result.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface OnDeviceConnectListener {
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILURE = -1;

    void onConnectResult(int state, BluetoothDeviceSearchResult deviceInfo);
}

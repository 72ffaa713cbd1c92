/*
 * Delivers a heart-rate value together with a device search result.
 */
package com.zalvelio.sportwatch.ble.callback;

public interface OnHeartRateListener {
    void onHeartRate(BluetoothDeviceSearchResult searchResult,int heartRate);
}

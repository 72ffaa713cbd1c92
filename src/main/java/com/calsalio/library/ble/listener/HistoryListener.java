/*
 * History callbacks: a count, raw data bytes, and a record keyed by a device MAC string.
 */
package com.calsalio.library.ble.listener;


public interface HistoryListener {

    void onCount(int count);
    void onData(byte[] data);

    void onRecord(String deviceMac);

}

/*
 * Single callback that reports a changed connection state as an int.
 */
package com.calsalio.library.ble2.callback;

public interface ConnectStatusCallback {


    void onStatusChanged(int connectedState);
}

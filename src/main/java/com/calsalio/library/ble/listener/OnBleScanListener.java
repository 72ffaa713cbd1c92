/*
 * Scan callbacks for T devices: single and list results, device updates, the scanning on/off
 * state, and errors.
 */
package com.calsalio.library.ble.listener;

import java.util.List;


public interface OnBleScanListener<T> {

    void onScanError(Exception exception);

    void onDevice(T device);

    void onDevices(List<T> devices);


    void onScanState(boolean scanning);


    void onDeviceUpdate(T bleDevice);
}

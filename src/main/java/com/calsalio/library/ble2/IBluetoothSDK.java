/*
 * Alternative Bluetooth contract: scan with an int timeout through BleScanCallback and stop it
 * explicitly, check whether Bluetooth is enabled, disconnect by T or by MAC, and add or remove F
 * devices.
 */
package com.calsalio.library.ble2;

import com.calsalio.library.ble2.callback.BleConnectCallback;
import com.calsalio.library.ble2.callback.BleScanCallback;
import com.calsalio.library.ble2.callback.ConnectStatusCallback;


public interface IBluetoothSDK<T, F> {
    void startScan(int timeOut, BleScanCallback callback);

    boolean isEnabled();

    /**
     * Two separate callbacks are passed in: one for the connect outcome and one for later int
     * connection states.
     */
    void connect(T t, BleConnectCallback callback, ConnectStatusCallback connectStatusListener);

    void disconnectByMac(String mac);

    void disconnect(T t);

    boolean isConnected(T t);

    boolean isMacConnected(String device);

    void close();

    void addDevice(F device);

    void removeDevice(F device);

    void stopScan();

}

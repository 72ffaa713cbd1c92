/*
 * Higher-level Bluetooth contract: initialize, load history through HistoryListener, scan for T
 * devices, and connect or disconnect either by T or by MAC string, with HetBleGattCallback
 * reporting connections; addDevice and removeDevice take Q values.
 */
package com.calsalio.library.ble;

import android.content.Context;

import com.calsalio.library.ble.callback.HetBleGattCallback;
import com.calsalio.library.ble.listener.HistoryListener;
import com.calsalio.library.ble.listener.OnBleScanListener;



public interface IBluetoothSDK<T, Q> {

     void initialize();

    void loadHistory(Context context, HistoryListener historyListener);

    void startScan(OnBleScanListener<T> bleScanListener);

    void connectByMac(String mac, HetBleGattCallback callback);

    void connect(T device, HetBleGattCallback callback);

    boolean isConnected(T device);

    boolean isMacConnected(String device);

    void close();

    void disconnectByMac(String mac);

    void disconnect(T device);

    void addDevice(Q device);

    void removeDevice(Q device);

}

/*
 * Declares one Bluetooth device connection: setup with a context and connection listener,
 * connecting by address string or by typed value, writing data, receiving through a data listener,
 * and teardown. T is the address or device type, and Q carries both the config and the data
 * written.
 */
package com.calsalio.library.bluetooth;

import android.content.Context;

import com.calsalio.library.bluetooth.callback.ConnectCallback;
import com.calsalio.library.bluetooth.listener.ConnectListener;
import com.calsalio.library.bluetooth.listener.DataListener;

public interface BluetoothDevice<T, Q> {

    void init(Context context, ConnectListener connectListener);

    void destroy();

    void setConfig(Q config);

    boolean checkAddress(String address);

    void connect(String address, ConnectCallback connectCallback);

    void connect(T address, ConnectCallback connectCallback);

    boolean isConnected(T address);

    void setDataListener(DataListener<T> dataCallback);

    void disconnect(String address);

    void removeDevice(T address);

    void write(Q data);

    void stopScan();
}

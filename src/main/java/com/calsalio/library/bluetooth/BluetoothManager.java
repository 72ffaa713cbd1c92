package com.calsalio.library.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.calsalio.library.bluetooth.callback.ConnectCallback;
import com.calsalio.library.bluetooth.callback.ReadRequest;
import com.calsalio.library.bluetooth.callback.ReceiveCallback;
import com.calsalio.library.bluetooth.callback.ResponseCallback;
import com.calsalio.library.bluetooth.callback.StateCallback;
import com.calsalio.library.bluetooth.callback.WriteCallback;
import com.calsalio.library.bluetooth.callback.WriteRequest;
import com.calsalio.library.bluetooth.listener.DataListener;

import java.util.List;

/**
 * Declares a Bluetooth manager over devices of type Q, configured with a value of type T. It
 * covers reaching the adapter, connecting and tracking devices, and exchanging data with a device
 * through a service UUID and characteristic UUID pair. Writes come as overloads ranging from one
 * that takes only a WriteCallback to one that adds the bytes, sharding, a no-response flag and a
 * delay between shards. Reads, notifications and indications are set up per characteristic and
 * report through callbacks, beside MTU requests and readiness and state queries.
 */
public interface BluetoothManager<T, Q> {
    void destroy();

    void setConfig(T config);

    BluetoothAdapter getAdapter();

    boolean checkAddress(String address);

    void connect(String address, ConnectCallback callback);

    void connect(Q device, ConnectCallback callback);

    boolean isDeviceConnected(Q device);

    List<Q> getDevices();

    void removeDevice(Q device);

    void setDataListener(DataListener<Q> dataListener);

    // write to device
    void write(Q device, String serviceUuid, String characterUuid, WriteCallback writeCallback);

    void write(Q device, String serviceUuid, String characterUuid, boolean isSharding, WriteCallback writeCallback);

    /**
     * These overloads take the bytes up front and report through a WriteRequest, while the two
     * above report through a WriteCallback.
     */
    void write(Q device, String serviceUuid, String characterUuid, byte[] values, WriteRequest request);

    void write(Q device, String serviceUuid, String characterUuid, byte[] values, boolean isSharding, WriteRequest request);

    void write(Q device, String serviceUuid, String characterUuid, byte[] values, boolean isSharding, boolean isWriteNoResponse, long delayOfSharding, WriteRequest request);

    // receive/read data from device
    boolean isNotifying(Q device, String serviceUuid, String characterUuid);

    void receive(Q device, String serviceUuid, String characterUuid, ReceiveCallback receiveCallback);

    void read(Q device, ReadRequest readRequest);

    void listenResponse(Q device, String serviceUuid, String characterUuid, ResponseCallback responseCallback);

    void listenNotify(Q device, String serviceUuid, String characterUuid, boolean removeHandle, ResponseCallback notifyCallback);

    /**
     * charUUID is an int here, unlike the String UUIDs the other methods take.
     */
    void requestMtu(Q device, int charUUID, StateCallback callback);

    boolean isReady(Q device, String serviceUuid, String characterUuid);

    boolean enableNotify(Q device, String serviceUuid, String characterUuid, boolean enable);

    boolean enableIndicate(Q device, String serviceUuid, String characterUuid, boolean enable);

    int getState();

    void stopScan();
}

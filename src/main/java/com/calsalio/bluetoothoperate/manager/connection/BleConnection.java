package com.calsalio.bluetoothoperate.manager.connection;

import com.calsalio.bluetoothbase.callback.BleStateCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothoperate.device.BleDevice;

/**
 * A device to connect and who hears about its connection: the state callback (connected, ready,
 * disconnected, denied) and the status callback (status codes).
 */
public class BleConnection {
    private final BleDevice device;
    private BleStateCallback stateCallback;
    private IConnectStatusCallback connectStatusCallback;

    public BleConnection(BleDevice device) {
        this.device = device;
    }

    public BleDevice getDevice() {
        return device;
    }

    public BleStateCallback getStateCallback() {
        return stateCallback;
    }

    public BleConnection setStateCallback(BleStateCallback stateCallback) {
        this.stateCallback = stateCallback;
        return this;
    }

    public IConnectStatusCallback getConnectStatusCallback() {
        return connectStatusCallback;
    }

    public BleConnection setConnectStatusCallback(IConnectStatusCallback connectStatusCallback) {
        this.connectStatusCallback = connectStatusCallback;
        return this;
    }
}

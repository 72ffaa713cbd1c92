/*
 * Contract for one BLE device connection: connecting by device or by address with a GATT callback,
 * sending commands with or without a reply callback, disconnect and release, status callbacks of
 * type C, auto-connect, and access to the device and its GATT callback.
 */
package com.android.mltcode.blecorelib.listener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;

import com.android.mltcode.blecorelib.cmd.Command;

public interface DeviceControl<C extends DeviceStausCallbacks> {
    void connectDevice(final BluetoothDevice bluetoothDevice, BluetoothGattCallback gattCallback);

    void connectByAddress(String address, BluetoothGattCallback gattCallback);

    void sendCommandWithReply(final OnReplyCallback callback, Command command);

    void sendCommand(final Command command);

    void disconnect();

    void release();



    void setStatusCallbacks(C statusCallbacks);

    void setAutoConnect(boolean autoConnect);



    BluetoothDevice getDevice();



    BluetoothGattCallback getGattCallback();
}

/*
 * Forwards each GattS02 event to the listener that CoreConnectManger holds at that moment. Events
 * that arrive while no listener is set are dropped. Several events are merged: characteristic
 * reads, single bytes and received data all become onDataIn, and characteristic writes and sent
 * data become onDataOut. A disconnect, a closed GATT and a lost device all become onError(null).
 * Found devices and updated device information both become onDeviceFound.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothProfile;
import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/** Passes GattS02's events on to the CoreConnectManger's listener (BleService). */
class GattCallBackAdapter implements GattCallBack {
    private final CoreConnectManger manager;

    GattCallBackAdapter(CoreConnectManger manager) {
        this.manager = manager;
    }

    private CoreConnectInterface listener() {
        // The field is read anew on every call, so a listener set or cleared later takes effect at
        // once.
        return manager.listener;
    }

    @Override
    public void onDataWritten(byte[] buffer) {
        if (listener() != null) listener().onWrite(buffer);
    }

    @Override
    public void onGattReady() {
        if (listener() != null) listener().onReady();
    }

    @Override
    public void onByteReceived(byte buffer) {
        // A single byte is wrapped in a one-element array so it fits onDataIn.
        if (listener() != null) listener().onDataIn(new byte[]{buffer});
    }

    @Override
    public void onCharacteristicRead(byte[] buffer) {
        if (listener() != null) listener().onDataIn(buffer);
    }

    @Override
    public void onCharacteristicWrite(byte[] buffer) {
        if (listener() != null) listener().onDataOut(buffer);
    }

    @Override
    public void onStateChanged(int state) {
        // Only a change to disconnected is passed on; connecting and connected states reach no
        // listener.
        if (listener() != null && state == BluetoothProfile.STATE_DISCONNECTED) listener().onError(null);
    }

    @Override
    public void onMessage(Message msg) {
        if (listener() != null) listener().onMessage(msg);
    }

    @Override
    public void onDataSent(byte[] buffer) {
        if (listener() != null) listener().onDataOut(buffer);
    }

    @Override
    public void onDataReceived(byte[] buffer) {
        if (listener() != null) listener().onDataIn(buffer);
    }

    @Override
    public void onPacketReceived(short career, byte[] packet) {
        if (listener() != null) listener().onCommandReply(career, packet);
    }

    @Override
    public void onPacketReceived(byte[] packet) {
        // A packet without a command is treated as a body data notification.
        if (listener() != null) listener().onNotify(packet);
    }

    @Override
    public void onCommandData(short cmd, byte[] data) {
        // Command data takes the same path as a command packet and ends at onCommandReply.
        onPacketReceived(cmd, data);
    }

    @Override
    public void onDeviceInfoUpdated(DeviceInfo deviceInfo) {
        // Updated information is reported through the same call as a newly found device.
        if (listener() != null) listener().onDeviceFound(deviceInfo);
    }

    @Override
    public void onGattClosed() {
        if (listener() != null) listener().onError(null);
    }

    @Override
    public void onDeviceLost(DeviceInfo deviceInfo) {
        if (listener() != null) listener().onError(null);
    }

    @Override
    public void onDeviceFound(DeviceInfo deviceInfo) {
        if (listener() != null) listener().onDeviceFound(deviceInfo);
    }

    @Override
    public void onDeviceBonded(DeviceInfo deviceInfo) {
        if (listener() != null) listener().onDeviceBonded(deviceInfo);
    }
}

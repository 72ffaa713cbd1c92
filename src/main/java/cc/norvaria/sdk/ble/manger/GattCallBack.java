/*
 * Callback contract for events from the gatt layer: writes, reads, state changes, packets, a
 * device being found, lost, bonded or updated, and closing. onPacketReceived is overloaded, once
 * with a short career value ahead of the packet and once with the packet alone.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface GattCallBack {

    void onDataWritten(byte[] buffer);

    void onGattReady();

    void onByteReceived(byte buffer);

    void onCharacteristicRead(byte[] buffer);

    void onCharacteristicWrite(byte[] buffer);

    void onStateChanged(int state);

    void onMessage(Message msg);

    void onDataSent(byte[] buffer);

    void onDataReceived(byte[] buffer);

    void onPacketReceived(short career,byte[] packet);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceBonded(DeviceInfo deviceInfo);

    void onPacketReceived(byte[] packet);

    void onCommandData(short cmd, byte[] data);

    void onDeviceInfoUpdated(DeviceInfo deviceInfo);

    void onGattClosed();
}

/*
 * Callback contract that the service supplies to CoreConnectManger, covering data in and out,
 * errors, command replies tagged with a short career value, readiness, bonded devices and found
 * devices.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface CoreConnectInterface {

    void onDataIn(byte[] buffer);

    void onError(byte[] buffer);

    void onCommandReply(short career, byte[] packet);

    void onReady();

    void onDataOut(byte[] buffer);

    void onWrite(byte[] buffer);

    void onNotify(byte[] buffer);

    void onDeviceBonded(DeviceInfo deviceInfo);

    void onDeviceFound(DeviceInfo deviceInfo);

    void onMessage(Message msg);
}

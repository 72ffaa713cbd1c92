/*
 * Callbacks for app listeners registered with BleConnectionManger; received data and acks arrive
 * as a single byte, and onProgress gets an offset and a size.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface BleConnectionInterface {

    public abstract void onDeviceFound(DeviceInfo device);

    public abstract void onConnected();

    public abstract void onDisconnected();

    public abstract void onMessage(Message msg);

    public abstract void onDataReceived(byte length);

    public abstract void onDataAck(byte response);

    public abstract void onProgress(int offset, int size);

}

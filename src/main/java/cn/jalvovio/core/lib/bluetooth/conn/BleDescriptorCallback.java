package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGattDescriptor;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * Result of a descriptor read or write, or of a descriptor-enabled notification.
 */
public interface BleDescriptorCallback {
    void onSuccess(BluetoothGattDescriptor descriptor);

    void onFailure(BleException exception);
}

/*
 * Command that writes a byte array to one characteristic, optionally logging it first, and reports
 * through a Callback that may be null: a failure to start goes to onError, and completion goes to
 * onCharacteristicWritten.
 */
package com.alvalin.blecore.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.alvalin.blecore.util.ByteUtils;
import com.alvalin.blecore.util.Callback;
import com.alvalin.protocal.utils.Logger;

/** Writes one value to a characteristic. */
@SuppressLint("MissingPermission")
class GattWriteCommand extends GattCommand {
    private final BluetoothGattCharacteristic characteristic;
    private final byte[] data;
    private final Callback<Void> callback;
    private final boolean logEnabled;

    GattWriteCommand(BluetoothGattCharacteristic characteristic, byte[] data, Callback<Void> callback, boolean logEnabled, String name) {
        super(name);
        this.characteristic = characteristic;
        this.data = data;
        this.callback = callback;
        this.logEnabled = logEnabled;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        // Logged as unsigned decimal bytes under the command name, so {-1, 16} appears as 255 16.
        if (logEnabled) {
            Logger.info("GattWriteCommand", name + ": " + ByteUtils.bytesToString(data));
        }
        // The value is stored on the characteristic before the write, because
        // writeCharacteristic(characteristic) sends the characteristic's current value.
        characteristic.setValue(data);
        if (gatt == null || !gatt.writeCharacteristic(characteristic)) {
            onError(new RuntimeException("Write failed to start"));
        }
    }

    /**
     * Success waits for the written callback, not for the write to start.
     */
    @Override
    public void onCharacteristicWritten() {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}

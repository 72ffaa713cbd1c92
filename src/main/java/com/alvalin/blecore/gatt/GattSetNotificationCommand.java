/*
 * Command that enables or disables a characteristic's notifications in two steps: first locally
 * with setCharacteristicNotification, then by writing the Client Characteristic Configuration
 * descriptor on the device. Success is reported only once the descriptor write completes, and any
 * step that fails ends the command through onError.
 */
package com.alvalin.blecore.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.alvalin.blecore.util.Callback;

import java.util.UUID;

/** Turns notifications of a characteristic on or off, locally and in its CCC descriptor. */
@SuppressLint("MissingPermission")
class GattSetNotificationCommand extends GattCommand {
    /**
     * Standard 0x2902 Client Characteristic Configuration descriptor UUID.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothGattCharacteristic characteristic;
    private final boolean enable;
    private final Callback<Void> callback;

    GattSetNotificationCommand(BluetoothGattCharacteristic characteristic, boolean enable, Callback<Void> callback) {
        super("setNotification");
        this.characteristic = characteristic;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        if (gatt == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            onError(new RuntimeException("Set notification failed"));
            // Returning here means no descriptor write follows a failed local step.
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            onError(new RuntimeException("No client characteristic config descriptor"));
            return;
        }
        // Indication is chosen only when the characteristic supports indicate but not notify:
        // INDICATE alone gives ENABLE_INDICATION_VALUE, NOTIFY together with INDICATE gives
        // ENABLE_NOTIFICATION_VALUE, and disabling always writes DISABLE_NOTIFICATION_VALUE.
        boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // A refused start fails at once; otherwise the outcome arrives later through
        // onDescriptorWritten.
        if (!gatt.writeDescriptor(descriptor)) {
            onError(new RuntimeException("Descriptor write failed to start"));
        }
    }

    @Override
    public void onDescriptorWritten() {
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

/*
 * Command that starts service discovery and maps its outcome onto a Callback: success comes
 * through onServicesDiscovered, failure through onError.
 */
package com.alvalin.blecore.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import com.alvalin.blecore.util.Callback;

/** Discovers the services of the connected device. */
@SuppressLint("MissingPermission")
class GattDiscoverServicesCommand extends GattCommand {
    private final Callback<Void> callback;

    GattDiscoverServicesCommand(Callback<Void> callback) {
        super("discoverServices");
        this.callback = callback;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        // A null gatt or a refused start is reported synchronously through onError; the callback
        // has no null check, so one must be given.
        if (gatt == null || !gatt.discoverServices()) {
            onError(new RuntimeException("Service discovery failed to start"));
        }
    }

    @Override
    public void onServicesDiscovered() {
        callback.onSuccess(null);
    }

    @Override
    public void onError(Throwable e) {
        callback.onFailure(e);
    }
}

package com.alvalin.blecore.gatt;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Method;

/** Clears the stack's cached services of a gatt through its hidden refresh() method. */
class GattRefresh {

    static boolean refresh(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            Method refresh = gatt.getClass().getMethod("refresh");
            Object result = refresh.invoke(gatt);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }
}

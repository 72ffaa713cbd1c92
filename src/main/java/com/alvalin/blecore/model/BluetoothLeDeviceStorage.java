/*
 * Persists one chosen device in private SharedPreferences by its address alone, and rebuilds it
 * from that address through the default Bluetooth adapter. Because only the address is stored, a
 * restored device has RSSI 0 and a blank 20-byte scan record. An absent or empty address means
 * that nothing is saved.
 */
package com.alvalin.blecore.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

public class BluetoothLeDeviceStorage {

    final static public String PREF_NAME = "device_storage";
    final static public String KEY_ADDRESS = "device_address";

    static public BluetoothLeDevice getSavedDevice(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String address = pref.getString(KEY_ADDRESS, "");
        // The empty default doubles as the nothing-saved marker, and in that case null is
        // returned.
        if (!address.isEmpty()) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            return new BluetoothLeDevice(device);
        }
        return null;
    }

    static public void saveDevice(Context context, BluetoothLeDevice device) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Passing null removes the saved address, the same as clearSavedDevice; that branch uses
        // apply, which writes asynchronously, while the others commit synchronously.
        if (null == device) {
            pref.edit().remove(KEY_ADDRESS).apply();
        } else {
            pref.edit().putString(KEY_ADDRESS, device.getAddress()).commit();
        }
    }

    static public void clearSavedDevice(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().remove(KEY_ADDRESS).commit();
    }

    /**
     * Builds a full device only to test it for null, so this check also needs the default adapter.
     */
    static public boolean hasSavedDevice(Context context) {
        return null != getSavedDevice(context);
    }
}

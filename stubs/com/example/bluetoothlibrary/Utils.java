/*
 * Turns GATT values into text for logging: bytes become spaced upper-case hex pairs, so {0x0A,
 * 0xFF} gives "0A FF", and property or permission masks become the names of their set flags.
 */
package com.example.bluetoothlibrary;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): text for GATT values, as the library logs them.
 */
public class Utils {

    public static String bytesToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString().trim();
    }

    public static String getServiceType(int type) {
        return type == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "PRIMARY" : "SECONDARY";
    }

    public static String getCharPermission(int permission) {
        return permissions(permission);
    }

    public static String getDescPermission(int permission) {
        return permissions(permission);
    }

    public static String getCharPropertie(int property) {
        StringBuilder sb = new StringBuilder();
        if ((property & BluetoothGattCharacteristic.PROPERTY_READ) != 0) sb.append("READ ");
        if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) sb.append("WRITE ");
        if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) sb.append("WRITE_NO_RESPONSE ");
        if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) sb.append("NOTIFY ");
        if ((property & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) sb.append("INDICATE ");
        return sb.toString().trim();
    }

    private static String permissions(int permission) {
        StringBuilder sb = new StringBuilder();
        if ((permission & BluetoothGattCharacteristic.PERMISSION_READ) != 0) sb.append("READ ");
        if ((permission & BluetoothGattCharacteristic.PERMISSION_WRITE) != 0) sb.append("WRITE ");
        return sb.toString().trim();
    }
}

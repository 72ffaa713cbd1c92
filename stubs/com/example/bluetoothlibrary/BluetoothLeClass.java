package com.example.bluetoothlibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.example.bluetoothlibrary.entity.ConnectBleServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the GATT connection. No device is present here: a connect is answered by the disconnect listener (no GATT),
 * the device has no services, and reads, writes and notifications are refused.
 */
public class BluetoothLeClass {

    public static final UUID GetCharacteristicID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    public interface OnsetDevicePreipheral {
        void setDevicePreipheral(BluetoothDevice device, int type, String snCode, float lowVol);
    }

    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);

        /** The link ended with this GATT status (the BloLight build); by default as onDisconnect(gatt). */
        default void onDisconnect(BluetoothGatt gatt, int status) {
            onDisconnect(gatt);
        }
    }

    private final Context context;
    private final Config config = new Config();
    private boolean initialized;
    private boolean scanning;
    private OnServiceDiscoverListener serviceDiscoverListener;
    private OnsetDevicePreipheral devicePreipheral;
    private OnDataAvailableListener dataAvailableListener;
    private OnConnectListener connectListener;
    private OnDisconnectListener disconnectListener;

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    public boolean initialize() {
        initialized = true;
        return true;
    }

    public Config getConfig() {
        return config;
    }

    public void setBluetoothGattCallback() {
    }

    public void setOnServiceDiscoverListener(OnServiceDiscoverListener l) {
        this.serviceDiscoverListener = l;
    }

    public void setOnsetDevicePreipheral(OnsetDevicePreipheral l) {
        this.devicePreipheral = l;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener l) {
        this.dataAvailableListener = l;
    }

    public void setOnConnectListener(OnConnectListener l) {
        this.connectListener = l;
    }

    public void setOnDisconnectListener(OnDisconnectListener l) {
        this.disconnectListener = l;
    }

    /** Starts (true) or stops a scan; no device answers here, so no peripheral is reported. */
    public void scanLeDevice(boolean enable) {
        scanning = enable;
    }

    /** Connects to the device of this MAC (the BloLight build's name for setBLEService). */
    public boolean connect(String mac) {
        return setBLEService(mac);
    }

    /** connect to the device of this MAC */
    public boolean setBLEService(String mac) {
        if (disconnectListener != null) {
            disconnectListener.onDisconnect(null);
        }
        return false;
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return new ArrayList<>();
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return false;
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return false;
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        return false;
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled, ConnectBleServiceInfo info) {
        return false;
    }

    public void disconnect() {
    }

    public void close() {
    }
}

/*
 * Binding returns the LocalBinder, whose getService().getBle() gives the IBle, and getIntentFilter
 * holds all eleven action constants for a receiver; adapterEnabled always returns false.
 */
package com.xtremeprog.sdk.ble;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the xtremeprog BLE SDK with the body-scale codec (com.xtremeprog.sdk.ble, a vendor jar no registry serves): the bound service that owns the BLE stack and reports by broadcast. No scale is present here: a scan finds
 * nothing, a connect request is answered with the SDK's gatt_disconnected broadcast, a device has no services and
 * reads, writes and notifications are refused.
 */
public class BleService extends Service {

    public static final String BLE_NOT_SUPPORTED = "com.xtremeprog.sdk.ble.not_supported";
    public static final String BLE_NO_BT_ADAPTER = "com.xtremeprog.sdk.ble.no_bt_adapter";
    public static final String BLE_DEVICE_FOUND = "com.xtremeprog.sdk.ble.device_found";
    public static final String BLE_GATT_CONNECTED = "com.xtremeprog.sdk.ble.gatt_connected";
    public static final String BLE_GATT_DISCONNECTED = "com.xtremeprog.sdk.ble.gatt_disconnected";
    public static final String BLE_SERVICE_DISCOVERED = "com.xtremeprog.sdk.ble.service_discovered";
    public static final String BLE_CHARACTERISTIC_READ = "com.xtremeprog.sdk.ble.characteristic_read";
    public static final String BLE_CHARACTERISTIC_CHANGED = "com.xtremeprog.sdk.ble.characteristic_changed";
    public static final String BLE_CHARACTERISTIC_NOTIFICATION = "com.xtremeprog.sdk.ble.characteristic_notification";
    public static final String BLE_CHARACTERISTIC_INDICATION = "com.xtremeprog.sdk.ble.characteristic_indication";
    public static final String BLE_CHARACTERISTIC_WRITE = "com.xtremeprog.sdk.ble.characteristic_write";
    public static final String EXTRA_ADDR = "ADDRESS";

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final IBle ble = new IBle() {
        private boolean scanning;

        @Override
        public boolean adapterEnabled() {
            return false;
        }

        @Override
        public void startScan() {
            scanning = true;
        }

        @Override
        public void stopScan() {
            scanning = false;
        }

        @Override
        public boolean requestConnect(String address) {
            // Context.sendBroadcast is asynchronous, so a receiver may get this gatt_disconnected
            // intent, with the address under ADDRESS, only after requestConnect has already
            // returned false.
            Intent intent = new Intent(BLE_GATT_DISCONNECTED);
            intent.putExtra(EXTRA_ADDR, address);
            sendBroadcast(intent);
            return false;
        }

        @Override
        public void disconnect(String address) {
        }

        @Override
        public List<BleGattService> getServices(String address) {
            return new ArrayList<>();
        }

        @Override
        public boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
            return false;
        }

        @Override
        public boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic) {
            return false;
        }

        @Override
        public boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
            return false;
        }
    };

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BLE_NOT_SUPPORTED);
        filter.addAction(BLE_NO_BT_ADAPTER);
        filter.addAction(BLE_DEVICE_FOUND);
        filter.addAction(BLE_GATT_CONNECTED);
        filter.addAction(BLE_GATT_DISCONNECTED);
        filter.addAction(BLE_SERVICE_DISCOVERED);
        filter.addAction(BLE_CHARACTERISTIC_READ);
        filter.addAction(BLE_CHARACTERISTIC_CHANGED);
        filter.addAction(BLE_CHARACTERISTIC_NOTIFICATION);
        filter.addAction(BLE_CHARACTERISTIC_INDICATION);
        filter.addAction(BLE_CHARACTERISTIC_WRITE);
        return filter;
    }

    public IBle getBle() {
        return ble;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

/*
 * Wraps one platform GATT service, building a BleCharacteristic (and through it BleDescriptor
 * wrappers) for each characteristic it holds at construction, all sharing the BleGatt passed in.
 * Callers find a characteristic either by walking the list in platform order or by looking up its
 * lowercase UUID string in the map.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleService {
    private static final String TAG = "BleService";

    private BluetoothGattService service;

    private List<BleCharacteristic> characteristics = new ArrayList<BleCharacteristic>();

    /**
     * With a duplicate characteristic UUID the map keeps the later wrapper while the list holds
     * both; a lookup with an uppercase UUID returns null.
     */
    private Map<String, BleCharacteristic> characteristicMap = new HashMap<String, BleCharacteristic>();

    /**
     * 构造器
     */
    public BleService(@NonNull BleGatt gatt, @NonNull BluetoothGattService service) {
        this.service = service;

        Log.e(TAG, "Service: " + service.getUuid().toString());

        // Wraps every characteristic of the service.
        addCharacteristics(gatt, service);
    }

    /**
     * Only characteristics present now are wrapped; later changes to the platform service are not
     * reflected here.
     */
    private void addCharacteristics(BleGatt gatt, BluetoothGattService service) {
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            BleCharacteristic bleCharacteristic = new BleCharacteristic(gatt, characteristic);
            characteristics.add(bleCharacteristic);

            characteristicMap.put(bleCharacteristic.getUuidString(), bleCharacteristic);
        }
    }

    /**
     * 获取BluetoothGattService
     */
    public BluetoothGattService getService() {
        return service;
    }

    public UUID getUuid() {
        return service.getUuid();
    }

    public String getUuidString() {
        return service.getUuid().toString();
    }

    /**
     * 根据UUID获取BleCharacteristic
     */
    public BleCharacteristic getCharacteristic(String uuid) {
        return characteristicMap.get(uuid);
    }

    /**
     * 获取BleCharacteristic集合
     */
    public List<BleCharacteristic> getCharacteristics() {
        // Returns the live list, so changes made by callers show up in this service.
        return characteristics;
    }
}

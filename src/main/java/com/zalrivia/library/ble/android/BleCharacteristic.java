/*
 * Wraps one platform GATT characteristic together with wrappers for each of its descriptors, all
 * sharing one BleGatt. Writes go to that gatt's command queue. Read listeners are registered and
 * removed on the gatt by characteristic and caller address. Notifications are switched by queuing
 * a write to the Client Characteristic Configuration descriptor and then calling the gatt's own
 * setNotification.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IReadListener;
import com.zalrivia.library.ble.android.util.BleGatt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 特征
 * 包含1多个描述符
 */
public class BleCharacteristic {
    private static final String TAG = "BleCharacteristic";

    private BluetoothGattCharacteristic characteristic;
    private List<BleDescriptor> descriptors = new ArrayList<BleDescriptor>();

    /**
     * Keyed by UUID.toString(), which is lowercase, so a lookup must use the lowercase form; with
     * a duplicate descriptor UUID the map keeps the later wrapper while the list keeps both.
     */
    private Map<String, BleDescriptor> descriptorMap = new HashMap<String, BleDescriptor>();

    private BleGatt gatt;

    /**
     * 构造器
     */
    public BleCharacteristic(@NonNull BleGatt gatt, @NonNull BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        this.gatt = gatt;
        Log.e(TAG, "==BleCharacteristic: " + characteristic.getUuid().toString());
        // Descriptors are read only once, here, so any the platform object gains later are not
        // wrapped.
        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
            BleDescriptor bleDescriptor = new BleDescriptor(gatt, descriptor);
            descriptors.add(bleDescriptor);
            descriptorMap.put(bleDescriptor.getUuidString(), bleDescriptor);
        }
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public UUID getUuid() {
        return characteristic.getUuid();
    }

    public String getUuidString() {
        return characteristic.getUuid().toString();
    }

    /**
     * 根据UUID获取 BleDescriptor
     */
    public BleDescriptor getDescriptor(String uuid) {
        return descriptorMap.get(uuid);
    }

    public List<BleDescriptor> getDescriptors() {
        return descriptors;
    }

    /**
     * 写入
     */
    public void writeValue(byte[] value) {
        // The value goes with the queued write and is set on the platform object only when the
        // write is sent, so a write queued behind another keeps its own bytes.
        gatt.enqueueCommand(new CharacteristicWrite(characteristic, value));
    }

    /**
     * 监听传过来的值
     *
     * @param address 用来区分是谁需要监听，一个Activity可能会有多个Characteristic获取值的情况
     */
    public void readValue(String address, IReadListener l) {
        // Registers l on the gatt under this characteristic and address; writeString with the same
        // address removes it again.
        gatt.addListener(this.characteristic, address, l);
    }

    /**
     * 写完后释放，如果不释放将一直监听
     *
     * @param address 用来区分是谁需要监听，一个Activity可能会有多个Characteristic获取值的情况
     */
    public void writeString(String address) {
        gatt.removeListener(this.characteristic, address);
    }

    /**
     * 设置通知
     *
     * @param enable true 打开，false关闭
     * @return 是否成功
     */
    public boolean setNotification(boolean enable) {
        // Client Characteristic Configuration 描述符
        BleDescriptor ble = this.getDescriptor("00002902-0000-1000-8000-00805f9b34fb");
        // A characteristic without that descriptor returns false with nothing written or changed;
        // otherwise the descriptor write is queued first and the gatt call follows.
        if (ble != null) {
            ble.setNotification(enable);
            return gatt.setNotification(this.characteristic, enable);
        }
        return false;
    }
}

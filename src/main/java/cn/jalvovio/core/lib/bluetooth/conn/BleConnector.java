package cn.jalvovio.core.lib.bluetooth.conn;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.exception.InitiatedException;
import cn.jalvovio.core.lib.bluetooth.exception.OtherException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.UUID;

/**
 * One GATT operation on the connected device: withUuids picks service, characteristic and
 * (optional) descriptor, then one read, write or subscribe call runs it. The answer arrives
 * through the callback; a missing link or UUID, or a refused request, ends in onFailure.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleConnector {
    private static final String TAG = "BleConnector";
    /** Client characteristic configuration descriptor. */
    public static final String UUID_CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    private final MMBluetooth bluetooth;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;

    public BleConnector(MMBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    public BleConnector withUuids(String serviceUuid, String charactUuid, String descriptorUuid) {
        BluetoothGatt gatt = bluetooth.getBluetoothGatt();
        service = null;
        characteristic = null;
        descriptor = null;
        if (gatt != null && !TextUtils.isEmpty(serviceUuid)) {
            service = gatt.getService(UUID.fromString(serviceUuid));
        }
        if (service != null && !TextUtils.isEmpty(charactUuid)) {
            characteristic = service.getCharacteristic(UUID.fromString(charactUuid));
        }
        if (characteristic != null && !TextUtils.isEmpty(descriptorUuid)) {
            descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
        }
        return this;
    }

    public boolean writeCharacteristic(byte[] data, BleCharactCallback callback) {
        if (!checkCharacteristic(callback)) {
            return false;
        }
        characteristic.setValue(data);
        bluetooth.charactCallbacksPut(characteristic, callback);
        return started(bluetooth.getBluetoothGatt().writeCharacteristic(characteristic), callback, characteristic);
    }

    public boolean readCharacteristic(BleCharactCallback callback) {
        if (!checkCharacteristic(callback)) {
            return false;
        }
        bluetooth.charactCallbacksPut(characteristic, callback);
        return started(bluetooth.getBluetoothGatt().readCharacteristic(characteristic), callback, characteristic);
    }

    public boolean writeDescriptor(byte[] data, BleDescriptorCallback callback) {
        if (!checkDescriptor(callback)) {
            return false;
        }
        descriptor.setValue(data);
        bluetooth.descriptorCallbacksPut(descriptor, callback);
        return started(bluetooth.getBluetoothGatt().writeDescriptor(descriptor), callback, descriptor);
    }

    public boolean readDescriptor(BleDescriptorCallback callback) {
        if (!checkDescriptor(callback)) {
            return false;
        }
        bluetooth.descriptorCallbacksPut(descriptor, callback);
        return started(bluetooth.getBluetoothGatt().readDescriptor(descriptor), callback, descriptor);
    }

    /**
     * Subscribes to notifications of the characteristic; each incoming value goes to callback.
     */
    public boolean enableCharacteristicNotify(BleCharactCallback callback) {
        return subscribe(callback, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /**
     * Subscribes to indications of the characteristic; each incoming value goes to callback.
     * uuidForLog only names the characteristic in the log.
     */
    public boolean enableCharacteristicIndicate(BleCharactCallback callback, String uuidForLog) {
        BleLog.e(TAG, "enableCharacteristicIndicate " + uuidForLog);
        return subscribe(callback, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    /**
     * Switches notifications on through the chosen descriptor; callback hears the descriptor
     * write.
     */
    public boolean enableDescriptorNotify(BleDescriptorCallback callback) {
        if (!checkDescriptor(callback)) {
            return false;
        }
        if (!bluetooth.getBluetoothGatt().setCharacteristicNotification(characteristic, true)) {
            callback.onFailure(new InitiatedException());
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetooth.descriptorCallbacksPut(descriptor, callback);
        return started(bluetooth.getBluetoothGatt().writeDescriptor(descriptor), callback, descriptor);
    }

    private boolean subscribe(BleCharactCallback callback, byte[] cccdValue) {
        if (!checkCharacteristic(callback)) {
            return false;
        }
        BluetoothGatt gatt = bluetooth.getBluetoothGatt();
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onFailure(new InitiatedException());
            return false;
        }
        bluetooth.notifyCallbacksPut(characteristic, callback,
                java.util.Arrays.equals(cccdValue, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
        BluetoothGattDescriptor cccd = characteristic.getDescriptor(UUID.fromString(UUID_CLIENT_CHARACTERISTIC_CONFIG));
        if (cccd == null) {
            fail(callback, new OtherException("descriptor not found"));
            return false;
        }
        cccd.setValue(cccdValue);
        if (!gatt.writeDescriptor(cccd)) {
            fail(callback, new InitiatedException());
            return false;
        }
        return true;
    }

    private boolean checkCharacteristic(BleCharactCallback callback) {
        if (characteristic != null) {
            return true;
        }
        fail(callback, new OtherException(bluetooth.getBluetoothGatt() == null ? "gatt is null" : "characteristic not found"));
        return false;
    }

    private boolean checkDescriptor(BleDescriptorCallback callback) {
        if (descriptor != null) {
            return true;
        }
        BleException e = new OtherException(bluetooth.getBluetoothGatt() == null ? "gatt is null" : "descriptor not found");
        if (callback != null) {
            callback.onFailure(e);
        }
        return false;
    }

    private static void fail(BleCharactCallback callback, BleException e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    private boolean started(boolean ok, BleCharactCallback callback, BluetoothGattCharacteristic target) {
        if (!ok) {
            bluetooth.charactCallbacksPut(target, null);
            fail(callback, new InitiatedException());
        }
        return ok;
    }

    private boolean started(boolean ok, BleDescriptorCallback callback, BluetoothGattDescriptor target) {
        if (!ok) {
            bluetooth.descriptorCallbacksPut(target, null);
            if (callback != null) {
                callback.onFailure(new InitiatedException());
            }
        }
        return ok;
    }
}

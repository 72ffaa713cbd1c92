/*
 * Owns the phone's single BLE scan and single GATT link for all device adapters. A scan and a
 * connect each replace the one before, and connectionState follows the link through disconnected,
 * scanning, connecting, connected and services discovered. Connectors register callbacks in three
 * maps keyed by UUID text. coreGattCallback takes a read or write answer out of its map exactly
 * once, while notification listeners stay registered until disconnect clears all three maps. Link
 * and discovery events are forwarded to the MMBleGattCallback passed to the latest connect.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jalvovio.core.lib.bluetooth.conn.BleCharactCallback;
import cn.jalvovio.core.lib.bluetooth.conn.BleConnector;
import cn.jalvovio.core.lib.bluetooth.conn.BleDescriptorCallback;
import cn.jalvovio.core.lib.bluetooth.exception.GattException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One phone-side BLE link shared by the device adapters: scanning with a timeout, one GATT
 * connection at a time, and the connectors that read, write and subscribe on it. GATT answers
 * come back on the binder thread and are routed to the callback waiting for that characteristic
 * or descriptor; notifications go to the callback that enabled them, once per value.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MMBluetooth {
    private static final String TAG = "MMBluetooth";
    /**
     * The states are ordered so that isConnectedState can test with >= STATE_CONNECTED. A new
     * state must keep that order.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_SERVICES_DISCOVERED = 4;

    private static MMBluetooth instance;

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    /**
     * Written both by the calling thread and by GATT callbacks. The values it holds are the STATE_
     * constants above.
     */
    private int connectionState = STATE_DISCONNECTED;
    private BluetoothAdapter.LeScanCallback currentScan;
    /**
     * The receiver for link and discovery events, replaced by every connect.
     */
    private MMBleGattCallback gattCallback;

    /** Read and write answers waiting per characteristic / descriptor UUID. */
    final Map<String, BleCharactCallback> charactCallbacks = new HashMap<>();
    final Map<String, BleDescriptorCallback> descriptorCallbacks = new HashMap<>();
    /** Subscriptions per characteristic UUID; each incoming value is handed to them. */
    final Map<String, BleCharactCallback> notifyCallbacks = new HashMap<>();

    /**
     * The application context is kept, so the singleton does not hold on to an activity.
     */
    public static synchronized MMBluetooth getInstance(Context context) {
        if (instance == null) {
            instance = new MMBluetooth(context.getApplicationContext());
        }
        return instance;
    }

    protected MMBluetooth(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the device has no Bluetooth service. startScan, stopScan and
        // isBluetoothEnabled check for this, and the other paths assume a link was opened first.
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Asks the user to switch Bluetooth on: for a result from an activity, else as a new task.
     */
    public void enableBluetooth(Context context, int requestCode) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. No result comes back along this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts a LE scan that stops by itself after the callback's timeout. Only one scan runs; a
     * new one replaces the one before.
     */
    public boolean startScan(PeriodScanCallback callback) {
        if (bluetoothAdapter == null || callback == null) {
            return false;
        }
        if (currentScan != null) {
            stopScan(currentScan);
        }
        // Gives the callback this instance, so that its timeout can stop the scan through
        // stopScan.
        callback.setBluetooth(this);
        currentScan = callback;
        boolean started = bluetoothAdapter.startLeScan(callback);
        if (started) {
            // A scan started while a link is up leaves the connected state as it is. Only an idle
            // link is marked as scanning.
            if (connectionState == STATE_DISCONNECTED) {
                connectionState = STATE_SCANNING;
            }
            // The timeout is armed only after the scan has really started, so a failed start
            // leaves no timer behind.
            callback.scheduleTimeout();
        } else {
            currentScan = null;
        }
        return started;
    }

    /**
     * Stops the given scan, or the running one when callback is null; its timeout is dropped.
     */
    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        // A null argument means the running scan, so stopScan(null) is a convenient way to stop
        // whatever is scanning.
        if (callback == null) {
            callback = currentScan;
        }
        if (callback == null) {
            return;
        }
        // Cancelling the timeout keeps it from firing later against a scan that has already been
        // stopped.
        if (callback instanceof PeriodScanCallback) {
            ((PeriodScanCallback) callback).cancelTimeout();
        }
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(callback);
        }
        // Stopping a callback that is no longer the current one does not clear currentScan or
        // change the state.
        if (callback == currentScan) {
            currentScan = null;
            if (connectionState == STATE_SCANNING) {
                connectionState = STATE_DISCONNECTED;
            }
        }
    }

    /**
     * Opens a GATT link; every change of the link is reported to callback.onGattStatus with the
     * new state, discovered services to onServicesDiscovered.
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, MMBleGattCallback callback) {
        // device must be non-null, since its address is read before anything else.
        BleLog.e(TAG, "connect device " + device.getAddress());
        if (currentScan != null) {
            stopScan(currentScan);
        }
        // Closing the earlier link keeps a single GATT client alive. Its callbacks stay registered
        // and are cleared only by disconnect.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        // Set before connectGatt, so the first state change of the new link already reaches the
        // new callback.
        gattCallback = callback;
        connectionState = STATE_CONNECTING;
        bluetoothGatt = device.connectGatt(context, autoConnect, coreGattCallback);
        return bluetoothGatt;
    }

    public synchronized void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connectionState = STATE_DISCONNECTED;
        // Pending answers are dropped without an onFailure call. Each map is locked separately,
        // matching put and take.
        synchronized (charactCallbacks) { charactCallbacks.clear(); }
        synchronized (descriptorCallbacks) { descriptorCallbacks.clear(); }
        synchronized (notifyCallbacks) { notifyCallbacks.clear(); }
    }

    /**
     * True while the link to this device is up.
     */
    public boolean isConnected(BluetoothDevice device) {
        // Addresses are compared case-insensitively, and the link must be at least connected, not
        // merely connecting.
        return device != null && bluetoothGatt != null && isConnectedState()
                && device.getAddress().equalsIgnoreCase(bluetoothGatt.getDevice().getAddress());
    }

    public boolean isConnectedState() {
        // True for both connected and services discovered.
        return connectionState >= STATE_CONNECTED;
    }

    public boolean isServiceDiscovered() {
        return connectionState == STATE_SERVICES_DISCOVERED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    /** Registers (or with null drops) the answer a connector waits for. */
    public void charactCallbacksPut(BluetoothGattCharacteristic characteristic, BleCharactCallback callback) {
        // The key is the UUID text alone, so only one answer per UUID can wait at a time. A second
        // put replaces the first.
        put(charactCallbacks, characteristic.getUuid().toString(), callback);
    }

    public void descriptorCallbacksPut(BluetoothGattDescriptor descriptor, BleDescriptorCallback callback) {
        put(descriptorCallbacks, descriptor.getUuid().toString(), callback);
    }

    public void notifyCallbacksPut(BluetoothGattCharacteristic characteristic, BleCharactCallback callback) {
        notifyCallbacksPut(characteristic, callback, false);
    }

    /**
     * A notification and an indication subscription on one characteristic are two listeners (an adapter may ask for
     * both); subscribing the same kind again replaces the earlier listener.
     */
    public void notifyCallbacksPut(BluetoothGattCharacteristic characteristic, BleCharactCallback callback, boolean indication) {
        // A characteristic has two slots: its UUID for notifications and UUID + "#indicate" for
        // indications. Each slot can hold one listener.
        put(notifyCallbacks, characteristic.getUuid().toString() + (indication ? "#indicate" : ""), callback);
    }

    /**
     * The answer is removed as it is taken, so each registered read or write callback fires at
     * most once.
     */
    private static <T> T take(Map<String, T> map, String key) {
        synchronized (map) {
            return map.remove(key);
        }
    }

    /**
     * Storing null removes the key, so a map never holds a null callback.
     */
    private static <T> void put(Map<String, T> map, String key, T value) {
        synchronized (map) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        }
    }

    public BleConnector newConnector() {
        return new BleConnector(this);
    }

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.e(TAG, "onConnectionStateChange status " + status + " newState " + newState);
            // Other states, such as connecting or disconnecting, leave connectionState unchanged
            // but are still forwarded with the raw newState.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = STATE_DISCONNECTED;
            }
            if (gattCallback != null) {
                gattCallback.onGattStatus(gatt, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery leaves the state at connected. The callback still receives the
            // status and decides what to do.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectionState = STATE_SERVICES_DISCOVERED;
            }
            if (gattCallback != null) {
                gattCallback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            answer(take(charactCallbacks, characteristic.getUuid().toString()), characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // Copies the value into the characteristic and reuses the older handler, so callbacks
            // read getValue whichever overload the platform calls.
            characteristic.setValue(value);
            onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            answer(take(charactCallbacks, characteristic.getUuid().toString()), characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Both slots are checked, so a characteristic subscribed for notify and indicate gives
            // each listener the value once. get rather than remove keeps the subscriptions in
            // place.
            for (String key : new String[] {characteristic.getUuid().toString(), characteristic.getUuid() + "#indicate"}) {
                BleCharactCallback callback;
                synchronized (notifyCallbacks) {
                    callback = notifyCallbacks.get(key);
                }
                if (callback != null) {
                    // Called outside the lock, so a listener can register or drop callbacks
                    // without deadlocking on notifyCallbacks.
                    callback.onSuccess(characteristic);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            answer(take(descriptorCallbacks, descriptor.getUuid().toString()), descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            descriptor.setValue(value);
            onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            answer(take(descriptorCallbacks, descriptor.getUuid().toString()), descriptor, status);
        }
    };

    private static void answer(BleCharactCallback callback, BluetoothGattCharacteristic characteristic, int status) {
        // A null callback means no one was waiting, for example after disconnect cleared the map,
        // and the answer is dropped.
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onSuccess(characteristic);
        } else {
            // Any status other than GATT_SUCCESS is passed on as a GattException that carries the
            // raw status.
            callback.onFailure(new GattException(status));
        }
    }

    private static void answer(BleDescriptorCallback callback, BluetoothGattDescriptor descriptor, int status) {
        if (callback == null) {
            return;
        }
        // Mirrors the characteristic version: success passes the descriptor, and any other status
        // becomes a GattException.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onSuccess(descriptor);
        } else {
            callback.onFailure(new GattException(status));
        }
    }
}

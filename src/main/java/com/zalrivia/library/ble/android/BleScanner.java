/*
 * Runs a legacy Bluetooth LE scan with this object as the callback and forwards each found device
 * to a caller-chosen Handler. Each result arrives as a Message whose what is the caller's code and
 * whose obj is a BleDeviceModel built from device, RSSI and scan record. Each startScan overload
 * stores the handler and code in fields, so the latest start decides where results go. stopScan
 * must be called on the same instance to stop the scan it started.
 */
package com.zalrivia.library.ble.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

import java.util.UUID;

public class BleScanner implements BluetoothAdapter.LeScanCallback {
    private static final String TAG = "BleScanner";
    private Handler handler;
    private int messageWhat;

    /**
     * 蓝牙扫描
     */
    public boolean startScan(final Context context) {
        // Results are sent with code 0.
        return startScan(context, 0);
    }

    /**
     * 蓝牙扫描
     */
    public boolean startScan(Context context, int what) {
        // new Handler() binds to the calling thread's looper, so this overload needs a thread that
        // has one, such as the main thread; the UUID overloads use the main looper instead.
        return startScan(context, new Handler(), what);
    }

    /**
     * 蓝牙扫描
     */
    public boolean startScan(final Context context, @NonNull Handler handler, int what) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        this.handler = handler;
        this.messageWhat = what;
        // Returns the adapter's answer, which is false when the scan did not start.
        boolean b = mBluetoothAdapter.startLeScan(this);
        Log.e(TAG, "startLeScan : " + b);
        return b;
    }

    /**
     * 蓝牙扫描 startLeScan 原方法
     */
    public void startScan(Context context, UUID[] serviceUuid) {
        startScan(context, serviceUuid, 0);
    }

    /**
     * 蓝牙扫描 startLeScan 原方法
     */
    public void startScan(Context context, UUID[] serviceUuid, int what) {
        startScan(context, serviceUuid, new Handler(context.getMainLooper()), what);
    }

    /**
     * 蓝牙扫描 startLeScan 原方法
     */
    public void startScan(Context context, UUID[] serviceUuid, @NonNull Handler handler, int what) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        this.handler = handler;
        this.messageWhat = what;
        // This result is only logged; the UUID overloads return nothing.
        boolean b = mBluetoothAdapter.startLeScan(serviceUuid, this);
        Log.e(TAG, "startLeScan : " + b);
    }

    /**
     * 停止扫描
     */
    public void stopScan(Context context) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        mBluetoothAdapter.stopLeScan(this);
        Log.e(TAG, "stopScan.");
    }

    /**
     * 监听
     */
    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results with no device are dropped before a message is built.
        if (device == null) {
            return;
        }
        Log.e(TAG, "find Bluetooth-dev[" + device.getName() + ";" + device.getAddress() + ";" + rssi + "]");
        BleDeviceModel bleDeviceModel = new BleDeviceModel(device, rssi, scanRecord);
        // obtainMessage takes a Message from the shared pool instead of allocating a new one.
        Message msg = handler.obtainMessage(messageWhat);
        msg.obj = bleDeviceModel;
        handler.sendMessage(msg);
    }
}

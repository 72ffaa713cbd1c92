/*
 * Period scan callback that ends the scan at the first device whose advertised name equals the
 * target, ignoring case and leading or trailing spaces. A null target name is rejected in the
 * constructor with IllegalArgumentException.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时扫描做了一个超时处理，扫描到设备完成后，需要需要将定时任务移除掉。
 */

public abstract class PeriodNameScanCallback extends PeriodScanCallback {
    private AtomicBoolean scanned = new AtomicBoolean(false);
    private String targetName;

    public PeriodNameScanCallback(String name) {
        this.targetName = name;
        if (name == null) {
            throw new IllegalArgumentException("start scan, name can not be null!");
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Devices with no name are skipped; on a match the scanned flag blocks later matches, and
        // the scan stops and removeHandlerMsg() runs before the device is reported.
        if (!scanned.get() && device != null && device.getName() != null && targetName.equalsIgnoreCase(device.getName().trim())) {
            scanned.set(true);
            viseBluetooth.stopLeScan((BluetoothAdapter.LeScanCallback) this);
            viseBluetooth.setState(State.SCAN_SUCCESS);
            removeHandlerMsg();
            isScanning.set(false);
            onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
        }
    }
}

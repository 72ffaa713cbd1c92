/*
 * Period scan callback that ends the scan at the first device whose address matches a target MAC,
 * ignoring case and surrounding spaces. On a match it stops the scan, clears the scanning flag,
 * sets the state to SCAN_SUCCESS and calls removeHandlerMsg(). It then reports the device with its
 * RSSI, scan record and the current time.
 */
package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 区间扫描带回调接口
 */

public abstract class PeriodMacScanCallback extends PeriodScanCallback {
    /**
     * Set on the first match and never cleared, so an instance reports at most one device.
     */
    private AtomicBoolean scanned = new AtomicBoolean(false);
    private String targetMac;

    public PeriodMacScanCallback(String mac) {
        this.targetMac = BleUtil.formatMac(mac);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Logc.info("aaron:--------onLeScan-------" + device.getAddress());
        if (!scanned.get() && device.getAddress() != null && targetMac.equalsIgnoreCase(device.getAddress().trim())) {
            scanned.set(true);
            viseBluetooth.stopLeScan((BluetoothAdapter.LeScanCallback) this);
            isScanning.set(false);
            viseBluetooth.setState(State.SCAN_SUCCESS);
            removeHandlerMsg();
            onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
        }
    }
}

/*
 * Callbacks for a BLE scan's start, stop and each device found with its RSSI and raw scan record.
 */
package com.pelrerex.sdk.interfs;

import android.bluetooth.BluetoothDevice;

public interface IBleScanCallback {

	void onScanStart();
	
	void onScanStop();
	
	void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
}

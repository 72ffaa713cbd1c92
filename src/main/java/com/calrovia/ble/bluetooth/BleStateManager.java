package com.calrovia.ble.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Whether the phone has Bluetooth and whether it is switched on.
 */
public class BleStateManager {
	private static final BleStateManager INSTANCE = new BleStateManager();

	public static BleStateManager getInstance() {
		return INSTANCE;
	}

	public boolean isBleSupported() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}
}

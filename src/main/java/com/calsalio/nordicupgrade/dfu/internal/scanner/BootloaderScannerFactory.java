package com.calsalio.nordicupgrade.dfu.internal.scanner;

import android.os.Build;

public class BootloaderScannerFactory {

	/**
	 * Returns instance of BootloaderScanner
	 * 
	 * @return {@link BootloaderScannerLollipop} if {@link Build.VERSION#SDK_INT} &gt;=
	 *         {@link Build.VERSION_CODES#LOLLIPOP}, otherwise {@link BootloaderScannerJB}
	 */
	public static BootloaderScanner create() {
		// Before Lollipop there is no BluetoothLeScanner, so the older LeScanCallback API is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new BootloaderScannerLollipop();
		} else {
			return new BootloaderScannerJB();
		}
	}
}

package com.calsalio.nordicupgrade.dfu.internal.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BootloaderScannerJB implements BluetoothAdapter.LeScanCallback, BootloaderScanner {
	private final Object lock = new Object();
	private String targetAddress;
	private String alternateAddress; // Target + 1
	private String foundAddress;
	private boolean scanDone;

	@Override
	public String scanForBootloader(final String address) {
		// To calculate the secondary (bootloader) address we use the rule that they have MAC incremented by 1
		final String ending = address.substring(15);
		// Expects the form XX:XX:XX:XX:XX:XX, where the last byte starts at index 15. Example:
		// AA:BB:CC:DD:EE:FF gives AA:BB:CC:DD:EE:00, and the carry is not added to the fifth byte.
		final String startAddress = address.substring(0, 15);
		final Integer value = Integer.valueOf(ending, 16) + 1; // increment by 1
		// Uppercase hex is produced because both addresses are compared with case-sensitive
		// equals.
		final String incrementedAddress = String.format("%02X", value & 0xFF); // trim to 2 digits
		targetAddress = address;
		alternateAddress = startAddress + incrementedAddress;
		foundAddress = null;
		scanDone = false;

		// A separate Thread will stop scanning after specified time
		final Thread timeout = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(TIMEOUT_MS);
				} catch (final InterruptedException e) {
					// do nothing
				}

				// If a match already arrived, return so its foundAddress is not overwritten with
				// null.
				if (scanDone)
					return;
				// No devices found in specified time - stop scanning
				foundAddress = null;
				scanDone = true;
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}, "Scanner timer");
		timeout.start();

		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.startLeScan(this);

		try {
			synchronized (lock) {
				// The loop guards against spurious wakeups and ends only after a match or the
				// timer sets scanDone.
				while (!scanDone)
					lock.wait();
			}
		} catch (final InterruptedException e) {
			// do nothing
		}
		adapter.stopLeScan(this);

		return foundAddress;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
		final String address = device.getAddress();
		// Either the original address or the one with the last byte plus one counts as a match,
		// and the first hit ends the wait.
		if (targetAddress.equals(address) || alternateAddress.equals(address)) {
			foundAddress = address;
			scanDone = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
}

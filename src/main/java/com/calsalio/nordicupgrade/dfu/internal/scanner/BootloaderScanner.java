package com.calsalio.nordicupgrade.dfu.internal.scanner;

/**
 * Bootloader scanner is looking for a device that has the same address or the same address with +1.
 */
public interface BootloaderScanner {

	/**
	 * Each scan waits at most this long; on expiry scanForBootloader returns null.
	 */
	static final long TIMEOUT_MS = 5000; // [ms]

	static final int MAX_ATTEMPTS = 1;

	/**
	 * Looks for a device with the requested address, or the next one
	 * @param address the last known DFU device address
	 * @return the address of the bootloader
	 */
	String scanForBootloader(String address);
}

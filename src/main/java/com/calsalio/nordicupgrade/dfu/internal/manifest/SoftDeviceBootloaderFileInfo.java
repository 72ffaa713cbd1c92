package com.calsalio.nordicupgrade.dfu.internal.manifest;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents part of the manifest file listing content of the DFU ZIP package.
 */
public class SoftDeviceBootloaderFileInfo extends FileInfo {
	/**
	 * Both sizes are 0 when their keys are missing from the JSON.
	 */
	@SerializedName("bl_size")
	protected int bootloaderSize;
	@SerializedName("sd_size")
	protected int softdeviceSize;

	public int getSoftdeviceSize() {
		return softdeviceSize;
	}

	public int getBootloaderSize() {
		return bootloaderSize;
	}
}

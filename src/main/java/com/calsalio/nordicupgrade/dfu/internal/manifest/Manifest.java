package com.calsalio.nordicupgrade.dfu.internal.manifest;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the manifest file listing content of the DFU ZIP package.
 */
public class Manifest {
	/** Application file info. */
	@SerializedName("application")
	protected FileInfo application;

	/** SoftDevice file info. */
	@SerializedName("softdevice")
	protected FileInfo softdevice;

	/** Bootloader file info. */
	@SerializedName("bootloader")
	protected FileInfo bootloader;

	/** Soft Device & Bootloader file info. */
	@SerializedName("softdevice_bootloader")
	protected SoftDeviceBootloaderFileInfo softdeviceBootloader;

	/**
	 * @return application file info.
	 */
	public FileInfo getApplication() {
		// Null when the manifest has no entry under this key, because Gson leaves absent fields at
		// their default.
		return application;
	}

	/**
	 * @return SoftDevice file info.
	 */
	public FileInfo getSoftdevice() {
		return softdevice;
	}

	/**
	 * @return Bootloader file info.
	 */
	public FileInfo getBootloader() {
		return bootloader;
	}

	/**
	 * @return Soft Device & Bootloader file info.
	 */
	public SoftDeviceBootloaderFileInfo getSoftdeviceBootloader() {
		// This entry adds bl_size and sd_size on top of the plain FileInfo fields.
		return softdeviceBootloader;
	}
}

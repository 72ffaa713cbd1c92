/*
 * Gson fills these fields from the init-packet object of a manifest entry, matching the JSON keys
 * named in the annotations. The class has no setters and never writes the fields itself, so a key
 * absent from the JSON leaves its field at zero, or at null for the hash and the list.
 */
package com.calsalio.nordicupgrade.dfu.internal.manifest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "init_packet_data" object of a DFU manifest entry: what the bootloader checks before it
 * accepts an image.
 */
public class InitPacketData {
	@SerializedName("packet_version")
	protected int packetVersion;
	@SerializedName("compression_type")
	protected int compressionType;
	@SerializedName("application_version")
	protected long applicationVersion;
	@SerializedName("device_revision")
	protected int deviceRevision;
	@SerializedName("device_type")
	protected int deviceType;
	@SerializedName("firmware_crc16")
	protected int firmwareCRC16;
	@SerializedName("firmware_hash")
	protected String firmwareHash;
	/**
	 * softdevice_req is read as a JSON array of numbers; without that key the getter answers null,
	 * not an empty list.
	 */
	@SerializedName("softdevice_req")
	protected List<Integer> softdeviceReq;

	public int getPacketVersion() {
		return packetVersion;
	}

	public int getCompressionType() {
		return compressionType;
	}

	public long getApplicationVersion() {
		return applicationVersion;
	}

	public int getDeviceRevision() {
		return deviceRevision;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getFirmwareCRC16() {
		return firmwareCRC16;
	}

	public String getFirmwareHash() {
		return firmwareHash;
	}

	public List<Integer> getSoftdeviceReq() {
		return softdeviceReq;
	}
}

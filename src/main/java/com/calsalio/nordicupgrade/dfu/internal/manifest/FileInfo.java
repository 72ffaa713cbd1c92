/*
 * Holds one firmware entry of the package manifest as Gson maps it from the JSON keys bin_file,
 * dat_file and init_packet_data; the getters only return those fields.
 */
package com.calsalio.nordicupgrade.dfu.internal.manifest;

import com.google.gson.annotations.SerializedName;

public class FileInfo {
	@SerializedName("bin_file")
	protected String binFile;
	@SerializedName("dat_file")
	protected String datFile;
	@SerializedName("init_packet_data")
	protected InitPacketData initPacketData;

	public String getBinFile() {
		return binFile;
	}

	public String getDatFile() {
		return datFile;
	}

	public InitPacketData getInitPacketData() {
		return initPacketData;
	}
}

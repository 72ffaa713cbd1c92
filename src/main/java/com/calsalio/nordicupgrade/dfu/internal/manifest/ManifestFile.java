package com.calsalio.nordicupgrade.dfu.internal.manifest;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents the manifest file listing content of the DFU ZIP package.
 */
public class ManifestFile {
	/**
	 * The whole manifest is read from this single top-level JSON key.
	 */
	@SerializedName("manifest")
	protected Manifest manifest;

	/**
	 * @return Manifest instance.
	 */
	public Manifest getManifest() {
		return manifest;
	}
}

package com.calrovia.ble.bean;

/**
 * A media file on the phone that can be offered to a device.
 */
public class MediaFiles {
	protected String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}

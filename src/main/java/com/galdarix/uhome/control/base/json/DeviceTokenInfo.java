/*
 * Pairs a device id with its device token, bound to the JSON keys deviceId and deviceToken. It is
 * the element type of the array in DeviceTokenInfoList.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JsonKey;

public class DeviceTokenInfo {

	@JsonKey(name="deviceToken")
	private String deviceToken;
	
	@JsonKey(name="deviceId")
	private String deviceId;

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}

/*
 * Base for requests aimed at one device, adding a required device id, annotated as devId, to
 * BasicReq; the subclasses here each supply their own serialize.
 */
package com.galdarix.uhome.control.base.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public abstract class BasicDeviceReq extends BasicReq {
	
	/**
	 * 设备ID
	 */
	@JsonField(name = "devId")
	private String deviceId;

	protected BasicDeviceReq() {
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Null and empty ids both throw, so this setter cannot leave the request with an empty device
	 * id.
	 */
	public void setDeviceId(String deviceId) {
		if(TextUtils.isEmpty(deviceId)){
			throw new IllegalArgumentException("BasicDeviceReq devId is empty");
		}
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		return "BasicDeviceReq{" +
				super.toString() +
				"devId=" + deviceId +
				"}";
	}
}

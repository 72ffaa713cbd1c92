/*
 * Holds a BLE configuration reply parsed from JSON, adding the keys errInfo, error and uplusId to
 * the fields BasicResp already carries. toString puts the base class text first, so both sets
 * appear in one log line.
 */
package com.galdarix.uhome.ble.user.json.resp;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class BleConfigResp extends BasicResp {
    @JsonField(name = "errInfo")
	private String errInfo;
	/**
	 * error is a primitive int, so it keeps Java's default of 0 unless the parser assigns it.
	 */
	@JsonField(name = "error")
	private int error;
	@JsonField(name = "uplusId")
	private String uplusId;
	
	public String getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}
	
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getUplusId() {
		return uplusId;
	}
	public void setUplusId(String uplusId) {
		this.uplusId = uplusId;
	}
	

	@Override
	public String toString() {
		return "BleConfigResp{"
				+super.toString()
				+ "," + "errInfo=" + errInfo
				+ "," + "error=" + error
				+ "," + "uplusId=" + uplusId 
				+ "}";
	}
}

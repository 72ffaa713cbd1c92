/*
 * Holds a token list reply: an array of DeviceTokenInfo entries with a string result code and
 * message.
 */
package com.galdarix.uhome.control.base.json;

import com.galdarix.library.json.annotation.JsonKey;

public class DeviceTokenInfoList {

	@JsonKey(name="tokenList")
	private DeviceTokenInfo[] tokenList;

	/**
	 * retCode is a String, unlike the int errNo of the BasicResp classes, so it has to be compared
	 * as text.
	 */
	@JsonKey(name="retCode")
	private String retCode;

	@JsonKey(name="retInfo")
	private String retInfo;

	public DeviceTokenInfo[] getTokenList() {
		return tokenList;
	}

	public void setTokenList(DeviceTokenInfo[] tokenList) {
		this.tokenList = tokenList;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getRetInfo() {
		return retInfo;
	}

	public void setRetInfo(String retInfo) {
		this.retInfo = retInfo;
	}
}

/*
 * Request asking the cloud to bind a device to the current user, carrying a trace id, token,
 * timeout and uplusId beside the device id. There is no toString override, so log text comes from
 * BasicDeviceReq and shows only the base fields.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;

/**
 * 云端将设备绑定到当前用户
 */
public class CloudBindDeviceReq extends BasicDeviceReq {

	@JsonField(name = "traceId")
    private String traceId;

	@JsonField(name = "token")
    private String token;

	/**
	 * 超时时间
	 */
	@JsonField(name = "timeout")
    private int timeout;
	
	@JsonField(name = "uplusId")
    private String uplusId;
	
	
	
	/**
	 * Puts JsonUtil.toJson(this) as the single entry of an outer JsonObject under
	 * cloud_bind_device_req, then turns that wrapper into text.
	 */
	@Override
	public String serialize() {

		JsonObject request = new JsonObject();
		request.put("cloud_bind_device_req", JsonUtil.toJson(this));
		return request.toJsonString();
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * No range check here, unlike the attribute and operation requests; a timeout never set stays
	 * 0.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getUplusId() {
		return uplusId;
	}

	public void setUplusId(String uplusId) {
		this.uplusId = uplusId;
	}

}

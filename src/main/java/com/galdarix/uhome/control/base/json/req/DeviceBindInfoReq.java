/*
 * Request carrying a device's bind details: IPv4 host address, port, a security value, a token and
 * an operation type, next to the device id. None of its own setters check their input, and
 * serialize nests JsonUtil.toJson(this) under device_bind_info_req.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;

public class DeviceBindInfoReq extends BasicDeviceReq {

	/**
	 * 设备的 IP 地址
	 */
	@JsonField(name = "ip4hostaddress")
	private String ip4HostAddress;

	/**
	 * 设备的端口
	 */
	@JsonField(name = "port")
	private int port;

	@JsonField(name = "security")
	private int security;

	@JsonField(name = "token")
	private String token;

	@JsonField(name = "dev_op_type")
	private String devOpType;
	
	public String getIp4HostAddress() {
		return ip4HostAddress;
	}

	public void setIp4HostAddress(String ip4HostAddress) {
		this.ip4HostAddress = ip4HostAddress;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Any int is stored; values outside 0 to 65535 are not rejected here.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	
	public String getDevOpType() {
		return devOpType;
	}

	public void setDevOpType(String devOpType) {
		this.devOpType = devOpType;
	}

	@Override
	public String serialize() {

		JsonObject request = new JsonObject();
		request.put("device_bind_info_req", JsonUtil.toJson(this));
		return request.toJsonString();
	}

	/**
	 * Builds its text without super.toString, listing getSn() and the device id first, then the
	 * local fields. The token appears in this output, and devOpType is printed under the label
	 * devProtocolType.
	 */
	@Override
	public String toString() {
		return "DeviceBindInfoReq{" +
				"sn=" + getSn() +
				", devId=" + getDeviceId() +
				", ip4hostaddress=" + ip4HostAddress +
				", port=" + port +
				", security=" + security +
				", token=" + token +
				", devProtocolType=" + devOpType +
				'}';
	}
}

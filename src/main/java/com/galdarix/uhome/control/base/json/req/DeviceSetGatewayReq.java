/*
 * Request to bind a device to a gateway, carrying the device's IPv4 address and port, the gateway
 * and its port, and a security value. No setter here checks its input, and serialize nests
 * JsonUtil.toJson(this) under device_set_gateway_req.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;

/**
 * 设备绑定到网关
 */
public class DeviceSetGatewayReq extends BasicDeviceReq {

	/**
	 * IP 地址
	 */
	@JsonField(name = "ip4hostaddress")
    private String ip4HostAddress;

	/**
	 * 端口
	 */
	@JsonField(name = "port")
    private int port;
	
	/**
	 * 网关
	 */
	@JsonField(name = "gateway")
    private String gateway;
	
	/**
	 * 网关的端口号
	 */
	@JsonField(name = "gatewayport")
    private int gatewayPort;

	@JsonField(name = "security")
    private int security;	
	
	
	public String getGateway() {
		return gateway;
	}

	/**
	 * gateway is free text; nothing here checks its format or checks it for null.
	 */
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public int getGatewayPort() {
		return gatewayPort;
	}

	public void setGatewayPort(int gatewayPort) {
		this.gatewayPort = gatewayPort;
	}

	public String getIp4HostAddress() {
		return ip4HostAddress;
	}

	public void setIp4HostAddress(String ip4HostAddress) {
		this.ip4HostAddress = ip4HostAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}


	/**
	 * JsonUtil.toJson(this) supplies the inner object, placed under the single key
	 * device_set_gateway_req, and toJsonString renders the wrapper.
	 */
	@Override
	public String serialize() {

		JsonObject request = new JsonObject();
		request.put("device_set_gateway_req", JsonUtil.toJson(this));
		return request.toJsonString();
	}

	
	/**
	 * Lists every field of this class after the base text, so a log line shows both the device and
	 * gateway address pairs.
	 */
	@Override
	public String toString() {
		return "DeviceSetGatewayReq{" +
				super.toString() +
				", ip4hostaddress=" + ip4HostAddress +
				", port=" + port +
				", gateway=" + gateway +
				", gatewayport=" + gatewayPort +
				", security=" + security +
				'}';
	}
}

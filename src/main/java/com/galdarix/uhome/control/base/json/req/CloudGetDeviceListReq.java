/*
 * Request for a device list from the cloud, with a timeout and a query count; serialize nests
 * JsonUtil.toJson(this) under cloud_get_device_list_req.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;

/**
 * 从云端获取设备列表
 */
public class CloudGetDeviceListReq extends BasicDeviceReq {

	/**
	 * 超时时间
	 */
	@JsonField(name = "timeout")
    private int timeout;
	
	/**
	 * 查询设备数目
	 */
	@JsonField(name = "query_num")
    private int queryNum;
	
	
	
	@Override
	public String serialize() {

		JsonObject request = new JsonObject();
		request.put("cloud_get_device_list_req", JsonUtil.toJson(this));
		return request.toJsonString();
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * No bounds check; a timeout never set stays 0.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getQueryNum() {
		return queryNum;
	}

	/**
	 * Stored unchecked, so zero or negative counts are kept as given.
	 */
	public void setQueryNum(int queryNum) {
		this.queryNum = queryNum;
	}
	
	

	@Override
	public String toString() {
		return "CloudGetDeviceListReq{" +
				super.toString() +
				"timeout=" + timeout +
				", queryNum=" + queryNum +
				'}';
	}
}

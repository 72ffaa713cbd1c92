/*
 * Request to read one named attribute from a device, optionally with a Wi-Fi MAC, a BLE device id
 * and an integer subdeviceList. The setters for name, timeout and subdeviceList throw on bad
 * input, while the others store what they get. serialize nests JsonUtil.toJson(this) under
 * device_attr_read_req.
 */
package com.galdarix.uhome.control.base.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;

import java.util.ArrayList;

public class DeviceAttrReadReq extends BasicDeviceReq {

	/**
	 * 模组MAC地址
	 */
	@JsonField(name = "wifiMac")
    private String wifiMac;

    @JsonField(name = "bleDevId")
    private String bleDevId;
	/**
	 * 属性名
	 */
	@JsonField(name = "name")
    private String name;

	/**
	 * 指令的超时时间，范围[5, 120]
	 */
	@JsonField(name = "timeout")
    private int timeout;

	@JsonField(name = "traceId")
    private String traceId;

    @JsonField(name = "subdeviceList")
    private ArrayList<Integer> subdeviceList;
    
    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null and empty names throw, leaving the field unchanged.
	 */
	public void setName(String name) {
		if(TextUtils.isEmpty(name)){
			throw new IllegalArgumentException("DeviceAttrReadReq name should not be null");
		}
		this.name = name;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Accepts 5 through 120 inclusive: 5 and 120 pass, 4 and 121 throw. The check lives only in
	 * this setter, so a request whose timeout is never set keeps the int default 0.
	 */
	public void setTimeout(int timeout) {
		if(timeout>120 || timeout<5){
			throw new IllegalArgumentException("DeviceAttrReadReq timeout is illegal");
		}
		
		this.timeout = timeout;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}
	
	/**
	 * Null throws and an empty list is accepted. The caller's list is stored itself, not copied,
	 * so later changes to it show up in this request.
	 */
	public void setSubdeviceList(ArrayList<Integer> subdeviceList) {
        if(subdeviceList == null){
            throw new IllegalArgumentException("DeviceAttrReadReq subdeviceList is null");
        }
	    this.subdeviceList = subdeviceList;
    }
	
	public ArrayList<Integer> getSubdeviceList() {
        return subdeviceList;
    }

	@Override
	public String serialize() {

		JsonObject request = new JsonObject();
		request.put("device_attr_read_req", JsonUtil.toJson(this));
		
		return request.toJsonString();
	}
	
	
	@Override
    public String toString() {
        return "DeviceAttrReadReq{" + super.toString() + ", wifiMac=" + wifiMac + ", bleDevId=" + bleDevId + ", name=" + name + ", timeout=" + timeout
                + ", traceId=" + traceId + ", subdeviceList=" + subdeviceList + "}";
    }

}

/*
 * Request to run one operation on a device: op names it, args holds the OperArgs list, and timeout
 * is bounded to 5 to 120. An integer subdeviceList, Wi-Fi MAC or BLE device id may also be set.
 * The op, args, timeout and subdeviceList setters throw on bad input, and serialize nests
 * JsonUtil.toJson(this) under device_oper_req.
 */
package com.galdarix.uhome.control.base.json.req;

import android.text.TextUtils;

import com.galdarix.library.json.JsonObject;
import com.galdarix.library.json.JsonUtil;
import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.control.base.json.OperArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备指令控制
 */
public class DeviceOperReq extends BasicDeviceReq {
	/**
	 * 模组MAC地址
	 */
	@JsonField(name = "wifiMac")
    private String wifiMac;
    @JsonField(name = "bleDevId")
    private String bleDevId;

	/**
	 * 操作id
	 */
	@JsonField(name = "op")
    private String op;

	/**
	 * 操作参数
	 */
	@JsonField(name = "args")
    private List<OperArgs> args;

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

	public String getOp() {
		return op;
	}

	/**
	 * Null or empty op throws before the field is touched.
	 */
	public void setOp(String op) {
		if(TextUtils.isEmpty(op)){
			throw new IllegalArgumentException("DeviceOperReq op should not be null");
		}
		
		this.op = op;
	}

	public List<OperArgs> getArgs() {
		return args;
	}

	/**
	 * Null throws but an empty list is accepted, so an operation without arguments is stored with
	 * an empty args list rather than none.
	 */
	public void setArgs(List<OperArgs> args) {
		if(null == args){
			throw new IllegalArgumentException("DeviceOperReq args should not be null");
		}
		this.args = args;
	}

	public int getTimeout() {
		return timeout;
	}

	/**
	 * Accepts 5 to 120 inclusive, so 5 and 120 pass while 4 and 121 throw; without a call the
	 * field keeps 0.
	 */
	public void setTimeout(int timeout) {
		if(timeout>120 || timeout<5){
			throw new IllegalArgumentException("DeviceOperReq timeout is illegal");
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
	 * Null throws; the list is held by reference, not copied.
	 */
	public void setSubdeviceList(ArrayList<Integer> subdeviceList) {
        if(subdeviceList == null){
            throw new IllegalArgumentException("DeviceAttrWriteReq subdeviceList is null");
        }
        this.subdeviceList = subdeviceList;
    }
	
	public ArrayList<Integer> getSubdeviceList() {
        return subdeviceList;
    }

	/**
	 * 获取request json string
	 */
	@Override
	public String serialize() {

		JsonObject request = new JsonObject();
		request.put("device_oper_req", JsonUtil.toJson(this));

		return request.toJsonString();
	}
	
	
	@Override
    public String toString() {
        return "DeviceOperReq{" + super.toString() + ", wifiMac=" + wifiMac + ", bleDevId=" + bleDevId + ", op=" + op + ", args="
                + (this.args==null?"null":this.args.toString()) + ", traceId=" + traceId + ", subdeviceList=" + subdeviceList + '}';
    }
	
}

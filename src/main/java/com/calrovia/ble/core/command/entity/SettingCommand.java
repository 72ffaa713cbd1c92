package com.calrovia.ble.core.command.entity;

import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.constant.PacketProfile;

import java.util.List;

/**
 * One setting queued for a device: the encoded packet, the device, the packet type, an optional
 * list that travels with it (e.g. the alarm clocks) and the listener of its result.
 */
public class SettingCommand {
	private byte[] data;
	private String deviceMac;
	private PacketProfile packetProfile;
	private List dataList;
	private OnSettingListener listener;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public PacketProfile getPacketProfile() {
		return packetProfile;
	}

	public void setPacketProfile(PacketProfile packetProfile) {
		this.packetProfile = packetProfile;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}

	public OnSettingListener getListener() {
		return listener;
	}

	public void setListener(OnSettingListener listener) {
		this.listener = listener;
	}
}

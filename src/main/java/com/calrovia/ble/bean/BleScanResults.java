/*
 * Collects what a Bluetooth LE scan reported for one device: the BluetoothDevice, its name and
 * address, the raw advertisement bytes and the signal strength. The object only holds values that
 * the scanning code puts in through the setters.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

public class BleScanResults{
	
	private BluetoothDevice device;
    // 设备名称
    private String name;
    // 设备地址
    private String address;
    // 扫描到的广播包payload
    private byte[] scanRecord;
    /**
     * 扫描获取的信号强度
     * */
    private int rssi;
    
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Keeps the array reference passed in, so changes the caller makes to it later are visible
	 * here.
	 */
	public void setScanRecord(byte[] scanRecord) {
		this.scanRecord = scanRecord;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public byte[] getScanRecord() {
		return scanRecord;
	}
	
	public int getRssi() {
		return rssi;
	}
	
	public BluetoothDevice getDevice() {
		return device;
	}
	
	@Override
	public String toString() {
		// Arrays.toString prints the advertisement bytes one by one instead of the array's
		// identity.
		return "BleScanResults [device=" + device + ", name=" + name
				+ ", address=" + address + ", scanRecord=" + Arrays.toString(scanRecord)
				+ ", rssi=" + rssi + "]";
	}
}

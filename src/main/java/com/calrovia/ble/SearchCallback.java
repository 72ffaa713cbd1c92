package com.calrovia.ble;

import android.bluetooth.BluetoothDevice;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * Search device listener <br/>
 * 搜索设备接口
 * 
 *
 */
public abstract class SearchCallback {

	/**
	 * 回调所有搜索到的蓝牙设备
	 * 
	 * @param bluetoothDevice 搜索的BluetoothDevice
	 */
	public void onDeviceFound(BluetoothDevice bluetoothDevice) {

	}
	
	/**
	 * 回调搜索到的设备信息
	 * 
	 * @param deviceInfo 设备信息
	 */
	public void onLsDeviceFound(LsDeviceInfo deviceInfo) {

	}
	/**
	 * device address + device name
	 * @param address device address
	 * @param name device name
	 */
	public void onSearchResult(String address,String name){
		
	}
}

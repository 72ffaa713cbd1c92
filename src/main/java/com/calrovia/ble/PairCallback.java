/*
 * Abstract base for pairing and device-configuration callbacks, keyed by MAC address or by an
 * LsDeviceInfo. Every method has an empty body, so a subclass overrides only the events it needs
 * and the rest are ignored.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.OperationCommand;
import com.calrovia.ble.bean.constant.ProductUserInfoType;

import java.util.List;

/**
 * 设备配对，设置的回调接口
 *
 */
public abstract class PairCallback {
	/**
	 * 配置响应
	 */
	public void onPairResult(String mac, int status){
		
	}
	
	/**
	 * 配置状态
	 */
	public void onStatusCode(String mac, int status){
		
	}
	
	/**
	 * 命令通知
	 */
	public void onCommandResult(String mac, OperationCommand cmd, Object result){
		
	}
	
	/**
	 * 用户配置
	 */
	@Deprecated
	public void onUserInfoType(String mac,ProductUserInfoType userType){
		
	}
	
	/**
	 * 设备绑定结果通知
	 */
	public void onDevicePaired(LsDeviceInfo deviceInfo,int errorCode){
		
	}
	
	/**
	 * @param deviceInfo     蓝牙信息
	 * @param conected 是否已连接
	 */
	public void onPairStatus(LsDeviceInfo deviceInfo, boolean conected,int type){
		
	}
	
	/**
	 * 设备数据列表
	 */
	public void onDataList(String mac,List dataList){
		
	}
	
	/**
	 * Reports a device together with an integer error code; the default body does nothing.
	 */
	public void onDeviceStatus(LsDeviceInfo deviceInfo,int errorCode){
		
	}
}

package com.calrovia.ble;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;

/**
 * Device upgrade callback listener <br/>
 * device升级回调接口
 * 
 */
public interface OnDeviceUpgradeListener {

	/**
	 * 升级状态回调
	 * 
	 * @param macAddress MAC地址
	 * @param status 升级状态
	 * @param errorCode 错误码
	 */
	void onUpgradeStatus(String macAddress, DeviceUpgradeStatus status, int errorCode);

	/**
	 * 升级进度
	 * 
	 * @param rate 进度
	 */
	void onUpgradeProgress(int rate);
}

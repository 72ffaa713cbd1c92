package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

/**
 * The changed manager is passed in, so one listener can serve several devices.
 */
public interface IConnectionStateCallback {

	/**
	 * 设备连接状态改变回调
	 * @param deviceManager 设备管理器
	 * @param state 连接状态
	 */
	void onConnectionStateChanged(IDeviceManager deviceManager, CONNECTION_STATE state);
}

package com.zalrivia.library.ble.android.common;

/**
 * Callbacks from BleGatt.connect; reads and writes must wait for onServicesDiscovered.
 */
public interface IConnectListener {

	/**
	 * ble连接上后回调（此时不能读写数据，需要等待写服务发现回调后才能读写数据）
	 */
	void onConnected();

	/**
	 * ble断开连接时回调
	 */
	void onDisconnected();

	/**
	 * 蓝牙连接异常
	 * @param errcode
	 * @param errmsg
	 */
	void onError(int errcode, String errmsg);

	/**
	 * 写服务已发现，此时可进行数据的读写操作
	 */
	void onServicesDiscovered();
}

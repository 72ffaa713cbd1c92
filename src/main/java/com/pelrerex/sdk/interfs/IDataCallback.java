package com.pelrerex.sdk.interfs;

/**
 * Called with each block of bytes the device returns.
 */
public interface IDataCallback {
	
	/**
	 * 接收到设备返回的数据
	 * @param data
	 */
	void onDataReceived(byte[] data);

}

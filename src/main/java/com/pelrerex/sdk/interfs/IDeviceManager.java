/*
 * Contract for one device link: connect with a callback, request data by type with a result
 * callback, disconnect synchronously or asynchronously, query connection state, set a timeout and
 * release. The DEVICE_EVENT constants are short codes 1000 through 1006.
 */
package com.pelrerex.sdk.interfs;

import com.pelrerex.sdk.manager.CONNECTION_STATE;

public interface IDeviceManager {
	short DEVICE_EVENT_1000 = 1000;
	short DEVICE_EVENT_1001 = 1001;
	short DEVICE_EVENT_1002 = 1002;
	short DEVICE_EVENT_1003 = 1003;
	short DEVICE_EVENT_1004 = 1004;
	short DEVICE_EVENT_1005 = 1005;
	short DEVICE_EVENT_1006 = 1006;
	
	/**
	 * 连接设备
	 * @param listener
	 */
	void connect(IBaseCallback listener);
	
	/**
	 * 开始请求数据
	 * @param type
	 * @param listener 要监听的回调事件
	 */
	void request(int type, IResultCallback listener);
	
	/**
	 * 断开连接
	 */
	void disconnect();
	
	void disconnectAsync(IBaseCallback listener);
	
	/**
	 * 获取当前连接状态
	 * @return
	 */
	CONNECTION_STATE getConnectionState();
	
	void setTimeout(int timeout);
	
	boolean isConnected();
	
	void release();
	
}

package com.calrovia.ble;

import com.calrovia.ble.bean.ExcepetionRecord;
import com.calrovia.ble.bean.constant.ConnectionStableStatus;

/**
 * 连接异常事件接口
 * 
 */
public abstract class OnConnectExceptionListener {

	/**
	 * 连接异常事件
	 */
	public void onExceptionRecord(ExcepetionRecord exceptionRecord){
		
	}

	/**
	 * 连接稳定状态的事件
	 */
	public void onConnectionStableStatus(ConnectionStableStatus connstatus){
		
	}
}

/*
 * Implements every IConnectListener method with an empty body and adds two empty hooks, so
 * subclasses override only what they need.
 */
package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.android.common.IConnectListener;

public class BaseStateListener implements IConnectListener{
	
	@Override
	public void onConnected() {}
	
	@Override
	public void onDisconnected() {}
	
	@Override
	public void onServicesDiscovered() { }
	
	@Override
	public void onError(int errcode, String errmsg) { }
	
	/**
	 * 设备状态回调
	 */
	public void onDeviceState(boolean opened, int deviceState){ 
	}

    /**
     * 表示可进行其他操作的指令
     */
    public void onReady() {
    }
}

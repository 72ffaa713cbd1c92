package com.calrovia.ble;

/**
 * Result of one setting pushed to a device: success with the device's mac, or failure with a
 * code (-2 uninitialized, 1 missing device or payload, others from the dispatcher).
 */
public abstract class OnSettingListener {

	public void onSuccess(String mac) {
	}

	public void onFailure(int errorCode) {
	}
}

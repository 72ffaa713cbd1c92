package com.calrovia.ble.bean;

/**
 * One function switch of a device and whether it is on.
 */
public class DeviceFunctionInfo {
	private com.calrovia.ble.bean.constant.DeviceFunctionType functionType;
	private boolean enabled;

	public com.calrovia.ble.bean.constant.DeviceFunctionType getFunctionType() {
		return functionType;
	}

	public void setFunctionType(com.calrovia.ble.bean.constant.DeviceFunctionType functionType) {
		this.functionType = functionType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

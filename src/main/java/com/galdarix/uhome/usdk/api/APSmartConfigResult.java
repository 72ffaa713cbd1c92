/*
 * Mutable holder for the result of an AP smart-config attempt: error code, device object and
 * device id. Each value is set on its own by a setter with no checks, so any of them may stay
 * null.
 */
package com.galdarix.uhome.usdk.api;

public class APSmartConfigResult {
    /**
     * Error code
     */
    private uSDKErrorConst errorCode;
    /**
     * addedd device
     */
    private uSDKDevice device;
    /**
     * added device id
     */
    private String deviceId;

    public uSDKErrorConst getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(uSDKErrorConst errorCode) {
        this.errorCode = errorCode;
    }

    public uSDKDevice getDevice() {
        return device;
    }

    public void setDevice(uSDKDevice device) {
        this.device = device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

package com.dorlavex.yaokansdk.callback;

import com.dorlavex.yaokansdk.model.Device;

/**
 * 设备回调接口
 */
public interface DeviceCallback {

    /**
     * 设备发现回调
     *
     * @param device 发现的设备
     */
    void onDeviceFound(Device device, boolean result);

}

package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.List;

/**
 * Bind events carry a device ID, while unbind events carry a MAC address, so the two cannot be
 * matched by the same key.
 */
public interface IuSDKDeviceManagerListener {

    /**
     * 远程连接状态
     * @param connectionState 状态
     */
    void onCloudConnectionChanged(uSDKCloudConnectionState connectionState);

    /**
     * 设备列表加载完成
     * @param devices
     */
    void onDevicesLoaded(List<uSDKDevice> devices);

    /**
     * 设备列表变化
     * @param usdkDevices
     */
    void onDevicesUpdated(List<uSDKDevice> usdkDevices);

    /**
     * 设备绑定
     * @param deviceId
     */
    void onDeviceBind(String deviceId);
    /**
     * 设备解绑
     * @param macAddress
     */
    void onDeviceUnbound(String macAddress);
}

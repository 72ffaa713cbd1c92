package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKDevice;

/**
 * Adds delivery of downloaded resources as raw bytes to the device callbacks.
 */
public interface IuSDKDeviceListenerWithResource extends IuSDKDeviceListener {
    /**
     * 下载资源回调接口
     * @param device 设备实例
     * @param resId 资源ID
     * @param content 资源数据
     */
    void onResourceReceived(uSDKDevice device, String resId, byte[] content);
}

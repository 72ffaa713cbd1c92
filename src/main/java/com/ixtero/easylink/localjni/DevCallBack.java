package com.ixtero.easylink.localjni;

/**
 * 设备信息变化的回调接口
 */
public interface DevCallBack {
    /**
     * 设备信息变化后的回调，通过state 判断在线或者离线
     * @param iWiFiInfo 设备信息
     * @param state 在线或者离线
     */
    void onDevUpdate(WiFiInfo iWiFiInfo, boolean state);
}

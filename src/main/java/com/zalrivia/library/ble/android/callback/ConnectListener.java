package com.zalrivia.library.ble.android.callback;

/**
 * 设备连接、断开、连接异常、服务发现回调接口
 */
public interface ConnectListener {
    /**
     * 连接成功回调
     */
    void onConnected();

    /**
     * 服务发现成功回调
     */
    void onServicesDiscovered();

    /**
     * 出错回调
     */
    void onError(int code, String msg);

    /**
     * 断开连接回调
     */
    void onDisconnected();
}

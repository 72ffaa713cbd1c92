package com.meltezo.haier.ap.net.socket.callback;

/**
 * 发送数据回调接口
 */
public interface OnSendDataListener {
    /**
     * 发送数据成功
     * @param clientIP 客户端地址
     */
    void onSuccess(String clientIP);

    /**
     * 发送数据失败
     * @param clientIP 客户端地址
     */
    void onFailed(String clientIP);
}

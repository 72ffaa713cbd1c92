package com.meltezo.haier.ap.net.socket.callback;

/**
 * 监听客户端连接状态和接收到的数据的回调接口
 */
public interface ISocketServerListener {
    /**
     * 客户端连接事件
     * @param clientIP
     */
    void onClientConnected(String clientIP);

    /**
     * Client traffic arrives either as text or as raw bytes, keyed by the client IP.
     */
    void onClientMessage(String clientIP, String message);
    void onClientData(String clientIP, byte[] data);

    /**
     * 客户端断开事件
     * @param clientIP
     */
    void onClientDisconnected(String clientIP);

    /**
     * 服务器端信息回调
     * @param info
     */
    void onClientEvent(String info, String errorInfo);
}

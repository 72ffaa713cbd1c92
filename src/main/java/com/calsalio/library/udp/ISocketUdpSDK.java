package com.calsalio.library.udp;

/**
 * sendPacket and sendPacketTo take the length as a short and the encoding bytes separately, while
 * sendTo sends the given byte array as it stands.
 */
public interface ISocketUdpSDK {
    /**
     * 应该是单利，不应该每次发Udp消息都设置，所以初始化的时候就设置,相应的回调就在该回调中
     * @param onSocketUdpDataCallback
     */
    void setDataCallback(OnSocketUdpDataCallback onSocketUdpDataCallback);

    /**
     * 初始化SDK
     */
    void start();

    /**
     * 发送UDP消息
     * @param buffer 基础消息类型
     */
    void send(Object buffer);

    /**
     * 发送UDP消息
     * @param buffer      参数
     * @param length      顺序
     * @param enCodeCmd   加密灰度设置
     */
    void sendPacket(Object buffer, short length, byte[] enCodeCmd);

    /**
     * 发送扫描指令
     * @param address     目的ip地址
     * @param port        目的端口
     * @param length      顺序
     * @param enCodeCmd   加密灰度设置
     */
    void sendPacketTo(String address, int port, short length, byte[] enCodeCmd);

    /**
     * 发送绑定指令
     * @param address     目的ip地址
     * @param port        目的端口
     * @param buffer      参数
     */
    void sendTo(String address, int port, byte[] buffer);
}

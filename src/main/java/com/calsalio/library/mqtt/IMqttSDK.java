package com.calsalio.library.mqtt;

import android.content.Context;

import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * connect must be called before sendCommand; its result arrives through the OnDevBaseCallback
 * given to each call.
 */
public interface IMqttSDK {
    /**
     * 初始化sdk
     */
    void init(Context context);

    /**
     * 调用send之前必须调用该方法
     */
    void connect();

    /**
     * 发送控制指令
     *
     * @param topic        mq服务器的topic
     * @param command      命令（需要根据设备mq指令格式来填充）
     * @param onMqCallback 成功或者失败的回调
     */
    void sendCommand(String topic, String command, OnDevBaseCallback onMqCallback);
}

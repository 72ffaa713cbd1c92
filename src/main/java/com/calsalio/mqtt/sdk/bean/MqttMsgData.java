package com.calsalio.mqtt.sdk.bean;

import java.io.Serializable;

/**
 * A device message as the broker carries it (JSON): which device, the message type (100 config, 101 run,
 * 102 error data, 103 sub-device, 110 online status), its content and, for failures, an error text.
 */
public class MqttMsgData implements Serializable {
    private String deviceId;
    private int msgType;
    private String content;
    private String errorMessage;

    public MqttMsgData() {
    }

    public MqttMsgData(String deviceId, int msgType, String content) {
        this.deviceId = deviceId;
        this.msgType = msgType;
        this.content = content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MqttMsgData{deviceId='" + deviceId + "', msgType=" + msgType + ", content='" + content + "'}";
    }
}

package com.calsalio.mqtt.sdk.bean;

import com.calsalio.library.mqtt.bean.MqData;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * One MQTT client event for MQEventManager's observers: code 1 the connection was lost (data is the
 * Throwable), 2 a message arrived (data is the MqttMessage, topic its topic), 3 a publish was delivered
 * (data is the IMqttDeliveryToken).
 */
public class MQDataBean {
    public static final int CODE_CONNECTION_LOST = 1;
    public static final int CODE_MESSAGE = 2;
    public static final int CODE_DELIVERED = 3;

    private int code;
    private String topic;
    private Object data;

    public MQDataBean(int code, String topic, Object data) {
        this.code = code;
        this.topic = topic;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getTopic() {
        return topic;
    }

    public Object getData() {
        return data;
    }

    /**
     * The topic and text of an arrived message; null for the other codes.
     */
    public MqData getMqData() {
        if (code != CODE_MESSAGE || !(data instanceof MqttMessage)) {
            return null;
        }
        return new MqData(topic, data.toString());
    }

    @Override
    public String toString() {
        return "MQDataBean{code=" + code + ", topic='" + topic + "', data=" + data + '}';
    }
}

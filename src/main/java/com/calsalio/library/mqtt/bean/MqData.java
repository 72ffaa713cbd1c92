/*
 * A plain mutable pair of topic and text. MQManager.onMessage builds one with the two-argument
 * constructor for each message on a subscribed topic and hands it to its listener.
 */
package com.calsalio.library.mqtt.bean;

/**
 * One MQTT message or status: the topic it came on and its text.
 */
public class MqData {

    private String topic;
    private String message;

    /**
     * Leaves both fields null until the setters run.
     */
    public MqData() {
    }

    public MqData(String topic, String message) {
        this.topic = topic;
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MqData{topic='" + topic + "', message='" + message + "'}";
    }
}

package com.calsalio.library.mqtt.bean;

/**
 * A device data message pushed over MQTT. The type (message action) tells what the content is:
 * 100 configuration data, 101 run data, 110 online status ("onlineStatus=1" online, "=2" offline).
 */
public class MqttDataBean {

    private String deviceId;
    private int type;
    private String content;

    public MqttDataBean() {
    }

    public MqttDataBean(String deviceId, int type, String content) {
        this.deviceId = deviceId;
        this.type = type;
        this.content = content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same as getType().
     */
    public int getMsgAct() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Same as getContent().
     */
    public String getData() {
        return content;
    }

    /**
     * For an error message (a type other than 100, 101 and 110) the content is the error.
     */
    public String getErrorMessage() {
        return content;
    }

    @Override
    public String toString() {
        return "MqttDataBean{deviceId='" + deviceId + "', type=" + type + ", content='" + content + "'}";
    }
}

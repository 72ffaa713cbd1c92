package com.calsalio.library.mqtt.bean;

/**
 * A device message that arrived over MQTT for a bind or firmware-update request: the device, the
 * result code the device or server gave, and the message body (JSON).
 */
public class HeTDevMqData {

    private String deviceId;
    private int code;
    private String data;

    public HeTDevMqData() {
    }

    public HeTDevMqData(String deviceId, int code, String data) {
        this.deviceId = deviceId;
        this.code = code;
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HeTDevMqData{deviceId='" + deviceId + "', code=" + code + ", data='" + data + "'}";
    }
}

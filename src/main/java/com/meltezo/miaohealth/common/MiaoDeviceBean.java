package com.meltezo.miaohealth.common;

/**
 * Which device of the health platform a product is: its device id, type id, serial (model code) and name, and how
 * the SDK connects to it. The scan looks for devices of this id and serial.
 */
public class MiaoDeviceBean {
    private String mjkDeviceId;
    private String mjkTypeId;
    private String mjkDeviceSn;
    private String mjkDeviceName;
    private String connectType;

    public String getMjkDeviceId() {
        return mjkDeviceId;
    }

    public void setMjkDeviceId(String mjkDeviceId) {
        this.mjkDeviceId = mjkDeviceId;
    }

    public String getMjkTypeId() {
        return mjkTypeId;
    }

    public void setMjkTypeId(String mjkTypeId) {
        this.mjkTypeId = mjkTypeId;
    }

    public String getMjkDeviceSn() {
        return mjkDeviceSn;
    }

    public void setMjkDeviceSn(String mjkDeviceSn) {
        this.mjkDeviceSn = mjkDeviceSn;
    }

    public String getMjkDeviceName() {
        return mjkDeviceName;
    }

    public void setMjkDeviceName(String mjkDeviceName) {
        this.mjkDeviceName = mjkDeviceName;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }
}

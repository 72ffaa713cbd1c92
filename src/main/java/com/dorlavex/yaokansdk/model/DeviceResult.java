/*
 * Holds a result code plus device_type, type, rid, message and mac strings for a device reply. The
 * class has a getter and setter for each field, and its toString prints every field.
 */
package com.dorlavex.yaokansdk.model;

public class DeviceResult {

    /**
     * Starts as an empty string rather than null, so getCode on a fresh object can be compared
     * without a null check; the other five strings start null.
     */
    private String code = "";
    /**
     * There are no annotations, so under Gson's defaults the JSON keys are these exact names,
     * including the underscore in device_type.
     */
    private String device_type, type, rid, message,mac;

    public String getCode() {
        return code;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getMac() {
        return mac;
    }

    public String getMessage() {
        return message;
    }

    public String getRid() {
        return rid;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example rid='null'.
        return "DeviceResult{" +
                "code='" + code + '\'' +
                ", device_type='" + device_type + '\'' +
                ", type='" + type + '\'' +
                ", rid='" + rid + '\'' +
                ", message='" + message + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}

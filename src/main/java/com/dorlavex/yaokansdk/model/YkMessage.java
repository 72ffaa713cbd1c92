/*
 * Carries a result code, message, optional payload and device id between SDK parts. The four
 * constructors fill the leading fields in order and leave the rest null or zero; toString prints
 * all four.
 */
package com.dorlavex.yaokansdk.model;

public class YkMessage {
    private int code;
    private String msg;
    /**
     * Untyped, so readers must know which class the code implies and cast it.
     */
    private Object data;
    private String deviceId;

    public YkMessage() {
    }

    public YkMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public YkMessage(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Fills every field; the shorter constructors leave deviceId null.
     */
    public YkMessage(int code, String msg, Object data, String deviceId) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.deviceId = deviceId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // The payload prints through its own toString; null fields print as the text null.
        return "YkMessage{code=" + code + ", msg='" + msg + "', data=" + data + ", deviceId='" + deviceId + "'}";
    }
}

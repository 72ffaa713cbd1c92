/*
 * Holds the outcome of a hotspot network setup: a success flag, an integer error code, a message,
 * and the device id and MAC. Plain getters and setters let the setup code fill it in step by step,
 * and toString prints all five values for logging.
 */
package com.dorlavex.yaokansdk.model;

/**
 * Description : 热点配网的返回结果
 */
public class HotPointConfigResult {

    /**
     * A fresh object reads as result false with errCode 0 and null strings until the setup code
     * fills it in.
     */
    private int errCode;
    private String did;
    private String mac;
    private boolean result;
    private String msg;

    public String getDid() {
        return did;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMac() {
        return mac;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isResult() {
        return result;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "SoftApConfigResult{" +
                "errCode=" + errCode +
                ", did='" + did + '\'' +
                ", mac='" + mac + '\'' +
                ", result=" + result +
                ", msg='" + msg + '\'' +
                '}';
    }
}

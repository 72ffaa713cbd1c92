/*
 * Holds the outcome of configuring a hub through its soft access point: a success flag, an error
 * code with its message, and the hub's mac and did. Setters fill it and getters read it back;
 * nothing is validated.
 */
package com.dorlavex.yaokansdk.model;

public class SoftApConfigResult {
    private boolean result;
    private int errCode;
    private String msg;
    private String mac;
    private String did;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}

/*
 * Outcome record holding a boolean result, an int errcode and three strings: mac, ip and did.
 */
package com.dorlavex.yaokansdk.model;

public class SmartConfigResult {
    /**
     * Defaults to false, and errcode to 0, so an object never filled in reads as a failure with
     * code 0.
     */
    private boolean result;
    private int errcode;
    private String mac;
    private String ip;
    private String did;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}

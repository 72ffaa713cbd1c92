/*
 * Pairs a mac with a codeId, filled by the two-argument constructor or by setters; the no-argument
 * constructor leaves both null.
 */
package com.dorlavex.yaokansdk.model;

public class HardSendCode {
    private String mac;
    private String codeId;

    public HardSendCode() {
    }

    public HardSendCode(String mac, String codeId) {
        this.mac = mac;
        this.codeId = codeId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
}

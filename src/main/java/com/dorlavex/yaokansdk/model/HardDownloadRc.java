/*
 * Pairs a mac with a payload string, set together in the constructor or separately by setters;
 * nothing here checks or encodes the payload.
 */
package com.dorlavex.yaokansdk.model;

public class HardDownloadRc {
    private String mac;
    private String payload;

    public HardDownloadRc() {
    }

    public HardDownloadRc(String mac, String payload) {
        this.mac = mac;
        this.payload = payload;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}

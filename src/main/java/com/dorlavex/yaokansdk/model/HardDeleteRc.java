/*
 * Pairs a mac with a type string, given together to the two-argument constructor or set one by one
 * through the setters.
 */
package com.dorlavex.yaokansdk.model;

public class HardDeleteRc {
    private String mac;
    private String type;

    public HardDeleteRc() {
    }

    public HardDeleteRc(String mac, String type) {
        this.mac = mac;
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

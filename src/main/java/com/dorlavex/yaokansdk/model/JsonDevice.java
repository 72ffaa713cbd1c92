/*
 * A device as four strings (did, mac, name and rf), with a constructor that takes all four and a
 * setter for each.
 */
package com.dorlavex.yaokansdk.model;

public class JsonDevice {
    private String did;
    private String mac;
    private String name;
    private String rf;

    public JsonDevice() {
    }

    /**
     * The arguments follow field order; since all four are strings, swapping did and mac still
     * compiles without warning.
     */
    public JsonDevice(String did, String mac, String name, String rf) {
        this.did = did;
        this.mac = mac;
        this.name = name;
        this.rf = rf;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRf() {
        return rf;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }
}

/*
 * Describes one piece of hardware by six strings: did, mac, name, type, led and voiceModel.
 */
package com.dorlavex.yaokansdk.model;

/**
 * No constructor takes arguments, so all six fields stay null until their setters run.
 */
public class HardInfo {
    private String did;
    private String mac;
    private String name;
    private String type;
    /**
     * Kept as free text like the others; no value range or format is enforced here.
     */
    private String led;
    private String voiceModel;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLed() {
        return led;
    }

    public void setLed(String led) {
        this.led = led;
    }

    public String getVoiceModel() {
        return voiceModel;
    }

    public void setVoiceModel(String voiceModel) {
        this.voiceModel = voiceModel;
    }
}

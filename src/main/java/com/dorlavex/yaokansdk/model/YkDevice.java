/*
 * Describes one hub stored through LitePal: its did, mac, name, model, version and rf fields, plus
 * online and LAN flags set by callers. Every field has a plain getter and setter; the one derived
 * value is getId, computed from the mac.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.crud.LitePalSupport;

public class YkDevice extends LitePalSupport {
    private String did;
    private String mac;
    private String name;
    private String model;
    private String version;
    private String rf;
    /**
     * Only changed through setOnline; nothing here refreshes it.
     */
    private boolean online;
    private boolean lan;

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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRf() {
        return rf;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isLan() {
        return lan;
    }

    public void setLan(boolean lan) {
        this.lan = lan;
    }

    /**
     * Derived from the mac, not stored: null gives 0, otherwise the int String hash widened to
     * long, so it can be negative and two macs can share an id. Example: mac "A" gives 65.
     */
    public long getId() {
        return mac == null ? 0 : mac.hashCode();
    }
}

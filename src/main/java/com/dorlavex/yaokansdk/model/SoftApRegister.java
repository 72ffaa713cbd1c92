package com.dorlavex.yaokansdk.model;

/**
 * What the phone tells a hub in soft-AP mode: the server (or user) to register with, the router's
 * name and password, the hub's did and the user id.
 */
public class SoftApRegister {
    private String host;
    private String port;
    private String ssid;
    private String psw;
    private String did;
    private String uid;

    public SoftApRegister(String host, String port, String did) {
        this.host = host;
        this.port = port;
        this.did = did;
    }

    public SoftApRegister(String host, String port, String ssid, String psw, String did, String uid) {
        this(host, port, did);
        this.ssid = ssid;
        this.psw = psw;
        this.uid = uid;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPsw() {
        return psw;
    }

    public String getDid() {
        return did;
    }

    public String getUid() {
        return uid;
    }
}

/*
 * Holds a host, a port and an app key, filled either by the three-argument constructor or by the
 * setters.
 */
package com.dorlavex.yaokansdk.model;

public class AppRegister {
    private String host;
    /**
     * The port is text here, unlike InitR, which holds its port as an int.
     */
    private String port;
    private String appKey;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public AppRegister() {
    }

    public AppRegister(String host, String port, String appKey) {
        this.host = host;
        this.port = port;
        this.appKey = appKey;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}

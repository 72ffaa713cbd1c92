/*
 * Holds a host and an int port; the port reads 0 until it is set.
 */
package com.dorlavex.yaokansdk.model;

public class InitR {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

package com.calsalio.mqtt.sdk.bean;

import java.io.Serializable;

/**
 * The broker the server hands out (mqtt/getConfig): address and the credentials of this app client.
 */
public class MqttConnBean implements Serializable {
    private String host;
    private int port;
    private String url;
    private String clientId;
    private String userName;
    private String password;
    private boolean ssl;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * The broker URI; built from host and port (ssl:// or tcp://) when the server sent none.
     */
    public String getUrl() {
        if (url != null && !url.isEmpty()) {
            return url;
        }
        return (ssl ? "ssl://" : "tcp://") + host + ":" + port;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSsl() {
        return ssl;
    }

    @Override
    public String toString() {
        return "MqttConnBean{url='" + getUrl() + "', clientId='" + clientId + "', userName='" + userName + "'}";
    }
}

/*
 * A plain host and port pair. The no-argument constructor plus setters let it be filled field by
 * field, and toString prints both values for logging.
 */
package com.calsalio.module.bean;

import java.io.Serializable;

/**
 * Where a configured device must connect: the cloud's device server, as the bind-config request answers it.
 */
public class ServerInfoBean implements Serializable {
    private String serverIp;
    private int serverPort;

    /**
     * Leaves serverIp null and serverPort 0 until the setters run.
     */
    public ServerInfoBean() {
    }

    public ServerInfoBean(String serverIp, int serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public String toString() {
        return "ServerInfoBean{serverIp='" + serverIp + "', serverPort=" + serverPort + '}';
    }
}

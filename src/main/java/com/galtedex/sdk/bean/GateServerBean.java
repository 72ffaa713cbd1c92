/*
 * Serializable value holder for the gateway that GaltedexGatewayApi decodes from a UDP
 * announcement: the IP text, the port and a 32-byte sign key.
 */
package com.galtedex.sdk.bean;

import java.io.Serializable;
import java.util.Arrays;

public class GateServerBean implements Serializable {
    private String ip;
    /**
     * Kept as a signed short, so ports above 32767 read as negative numbers. Callers mask the
     * value with 0xffff to get 0 to 65535.
     */
    private short port;
    private byte[] signkey;

    public GateServerBean(String ip, short port, byte[] signkey) {
        this.ip = ip;
        this.port = port;
        // Stores the array reference it receives, so later changes to that array show through
        // getSignkey.
        this.signkey = signkey;
    }

    public GateServerBean() {

    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public short getPort() {
        return port;
    }

    public void setPort(short port) {
        this.port = port;
    }

    public byte[] getSignkey() {
        return signkey;
    }

    public void setSignkey(byte[] signkey) {
        this.signkey = signkey;
    }

    @Override
    public String toString() {
        return "GateServerBean{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", signkey=" + Arrays.toString(signkey) +
                '}';
    }
}

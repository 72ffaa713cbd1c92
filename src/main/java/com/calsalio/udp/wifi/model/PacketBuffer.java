package com.calsalio.udp.wifi.model;

import java.util.Arrays;

/**
 * One datagram as read: its bytes and where it came from.
 */
public class PacketBuffer {
    private byte[] data;
    private int length;
    private String ip;
    private int port;

    public PacketBuffer() {
    }

    public PacketBuffer(byte[] data, int offset, int length, String ip, int port) {
        this.data = Arrays.copyOfRange(data, offset, offset + length);
        this.length = length;
        this.ip = ip;
        this.port = port;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

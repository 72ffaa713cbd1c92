package com.jalvevia.udp.model;

/**
 * One datagram UdpSDK read: its bytes and the sender's address.
 */
public class PacketBuffer {
    private final byte[] data;
    private final String ip;
    private final int port;

    public PacketBuffer(byte[] data, String ip, int port) {
        this.data = data;
        this.ip = ip;
        this.port = port;
    }

    public byte[] getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}

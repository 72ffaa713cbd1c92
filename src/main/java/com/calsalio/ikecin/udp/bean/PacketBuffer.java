/*
 * A mutable holder for one received datagram, filled through setters and read through getters. The
 * byte count is stored apart from the array and is never checked against data.length.
 */
package com.calsalio.ikecin.udp.bean;

import java.util.Arrays;

/**
 * One datagram the ikecin UDP server read: its bytes and where it came from.
 */
public class PacketBuffer {
    private byte[] data;
    private int length;
    private String ip;
    private int port;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // Keeps the caller's array itself, not a copy, so later changes to that array show through
        // getData.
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

    @Override
    public String toString() {
        // Prints every element of data, not just the first length bytes, and prints "null" when no
        // array was set.
        return "PacketBuffer{ip='" + ip + "', port=" + port + ", length=" + length + ", data=" + Arrays.toString(data) + '}';
    }
}

package com.calsalio.udp.wifi.model;

import com.calsalio.udp.wifi.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

/**
 * One LAN packet: the whole frame (data), its header (deviceInfo), its body, and the peer's address. PacketUtils
 * turns header and body into data (pack) and back (parse).
 */
public class PacketModel {
    public static final byte HEAD_5A = 0x5A;
    public static final byte HEAD_F2 = (byte) 0xF2;

    private UdpDeviceDataBean deviceInfo;
    private byte packetStart = HEAD_5A;
    private byte[] data;
    private byte[] body;
    private String ip;
    private int port;

    public UdpDeviceDataBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UdpDeviceDataBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public byte getPacketStart() {
        return deviceInfo != null ? deviceInfo.getPacketStart() : packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
        if (deviceInfo != null) {
            deviceInfo.setPacketStart(packetStart);
        }
    }

    public int getProtocolVersion() {
        return deviceInfo == null ? 0 : deviceInfo.getProtocolVersion() & 0xff;
    }

    public short getCommand() {
        return deviceInfo == null ? 0 : deviceInfo.getCommandType();
    }

    /**
     * The device's MAC as 12 upper-case hex digits, null without one.
     */
    public String getMacAddr() {
        if (deviceInfo == null || deviceInfo.getDeviceMac() == null) {
            return null;
        }
        return ByteUtils.toHexString(deviceInfo.getDeviceMac());
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * The body as text when it holds a JSON object, else null.
     */
    public String getJson() {
        if (body == null || body.length == 0 || body[0] != '{') {
            return null;
        }
        return new String(body, StandardCharsets.UTF_8);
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
        return "PacketModel{ip='" + ip + "', port=" + port + ", command=" + getCommand() + ", mac=" + getMacAddr()
                + ", data=" + ByteUtils.toHexString(data) + '}';
    }
}

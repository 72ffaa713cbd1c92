package com.calsalio.xml.protocol.model;

/**
 * One packet to encode or decode: the device it belongs to (MAC address, type, subtype), the command,
 * the data version of the device's protocol, and either the JSON of the values (to encode) or the
 * body bytes (to decode).
 */
public class PacketDataBean {

    private String json;
    private byte[] body;
    private short command;
    private String deviceMac;
    private short deviceType;
    private byte deviceSubType;
    private int dataVersion;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }
}

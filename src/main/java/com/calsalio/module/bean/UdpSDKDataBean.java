/*
 * Mutable holder for one UDP message: a short command, the data bytes and the body bytes, a
 * length, an ip and port, and the device's MAC, type and subtype. Setters store what they are
 * given without checks, and toString renders everything for logging.
 */
package com.calsalio.module.bean;

import java.util.Arrays;

public class UdpSDKDataBean
{
    private short command;
    /**
     * The arrays are kept by reference, so later changes to an array passed to setData or setBody
     * show through this object.
     */
    private byte[] data;
    private byte[] body;
    /**
     * Stored on its own, and nothing here ties it to data.length or body.length.
     */
    private int length;
    private String ip;
    private int port;
    private String devMac;
    private int deviceType;//设备类型
    private int devSubType;

    public UdpSDKDataBean()
    {
    }

    public byte[] getBody()
    {
        return body;
    }

    public short getCommand()
    {
        return command;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getDevMac()
    {
        return devMac;
    }

    public int getDevSubType()
    {
        return devSubType;
    }

    public int getDeviceType()
    {
        return deviceType;
    }

    public String getIp()
    {
        return ip;
    }

    public int getLength()
    {
        return length;
    }

    public int getPort()
    {
        return port;
    }


    public void setBody(byte[] body)
    {
        this.body = body;
    }

    public void setCommand(short command)
    {
        this.command = command;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setDevMac(String devMac)
    {
        this.devMac = devMac;
    }

    public void setDevSubType(int devSubType)
    {
        this.devSubType = devSubType;
    }

    public void setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    @Override
    public String toString()
    {
        // Arrays.toString prints each byte as a signed decimal and prints null for a missing
        // array.
        return "UdpSDKDataBean{" +
                "command=" + command +
                ", data=" + Arrays.toString(data) +
                ", body=" + Arrays.toString(body) +
                ", length=" + length +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", devMac='" + devMac + '\'' +
                ", deviceType=" + deviceType +
                ", devSubType=" + devSubType +
                '}';
    }
}

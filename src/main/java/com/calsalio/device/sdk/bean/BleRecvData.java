package com.calsalio.device.sdk.bean;

/**
 * Data a BLE device sent: the command, its bytes and the bytes as JSON.
 */
public class BleRecvData {
    private int cmd;
    private byte[] data;
    private String json;

    public BleRecvData(int cmd, byte[] data, String json) {
        this.cmd = cmd;
        this.data = data;
        this.json = json;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public String getJson() {
        return json;
    }
}

package com.calsalio.device.sdk.bean;

/**
 * Data to send to a BLE device: the command and its payload.
 */
public class DevBleData {
    private int cmd;
    private Object data;

    public DevBleData(int cmd, Object data) {
        this.cmd = cmd;
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public Object getData() {
        return data;
    }
}

package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

/**
 * A frame received from an open-platform device, decrypted: the command is its type field (bytes 4-5),
 * and data, body and received data are the whole frame, so callers read fields at frame offsets.
 */
public class HetOpenPlatformCmdInfo extends CmdInfo {
    private byte[] body;
    private String macAddress;

    public HetOpenPlatformCmdInfo() {
    }

    /**
     * A command to send, whose result goes to the callback.
     */
    public HetOpenPlatformCmdInfo(IBleCallback callback) {
        setCallback(callback);
    }

    public HetOpenPlatformCmdInfo setCommand(int command) {
        setCmd(command);
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    public HetOpenPlatformCmdInfo setBody(byte[] body) {
        this.body = body;
        setData(body);
        setReceivedData(body);
        return this;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public HetOpenPlatformCmdInfo setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        setMac(macAddress);
        return this;
    }

    /**
     * A copy for the listeners and for a reply built from it.
     */
    public HetOpenPlatformCmdInfo toCmdInfo() {
        HetOpenPlatformCmdInfo info = new HetOpenPlatformCmdInfo();
        info.setCmd(getCmd());
        info.setBody(body);
        info.setMacAddress(macAddress);
        return info;
    }
}

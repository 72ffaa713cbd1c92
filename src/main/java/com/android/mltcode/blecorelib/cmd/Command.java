package com.android.mltcode.blecorelib.cmd;

import java.util.Arrays;
import java.util.UUID;

/**
 * One GATT operation for the device: which characteristic, what to do with it and the bytes to
 * write. tag names the command in logs and reply routing; delay (ms) is waited before it is run;
 * packetSize, when above 0, splits a write into chunks of that many bytes.
 */
public class Command {
    public enum CommandType {
        WRITE, WRITE_NO_RESPONSE, READ, ENABLE_NOTIFY
    }

    public UUID serviceUuid;
    public UUID characteristicUuid;
    public CommandType type;
    public byte[] data;
    public String tag;
    public int delay;
    public int packetSize;

    public static Command newInstance() {
        return new Command();
    }

    @Override
    public String toString() {
        return "Command{" +
                "tag='" + tag + '\'' +
                ", type=" + type +
                ", characteristicUuid=" + characteristicUuid +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}

package com.htsmart.wristband.bean;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): one synced record (type, time, value).
 */
public class SyncRawData {

    private int type;
    private long timeStamp;
    private int value;

    public SyncRawData(int type, long timeStamp, int value) {
        this.type = type;
        this.timeStamp = timeStamp;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getValue() {
        return value;
    }
}

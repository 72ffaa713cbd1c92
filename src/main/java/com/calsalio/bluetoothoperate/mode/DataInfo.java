package com.calsalio.bluetoothoperate.mode;

/**
 * One packet (at most 20 bytes) of a command and the tries it has left.
 */
public class DataInfo {
    private byte[] data;
    private int retryCount;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void decreaseRetryCount() {
        retryCount--;
    }
}

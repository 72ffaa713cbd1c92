package com.dravanex.qnble.scanner;

/** The raw advertisement of a scanned device. */
public class ScanRecord {
    private final byte[] bytes;

    public ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}

/*
 * Carries one scan hit across an Intent: the BleScanService callback builds it from the platform
 * result, and getScanRecord hands the raw bytes back wrapped in a ScanRecord.
 */
package com.dravanex.qnble.scanner;

import android.os.Parcel;
import android.os.Parcelable;

/** One advertisement seen by BleScanService: the device address and name, RSSI and raw record. */
public class ScanResult implements Parcelable {
    private final String mac;
    private final String localName;
    private final int rssi;
    private final byte[] record;

    public ScanResult(String mac, String localName, int rssi, byte[] record) {
        this.mac = mac;
        this.localName = localName;
        this.rssi = rssi;
        this.record = record;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected ScanResult(Parcel in) {
        mac = in.readString();
        localName = in.readString();
        rssi = in.readInt();
        record = in.createByteArray();
    }

    public String getMac() { return mac; }
    public String getLocalName() { return localName; }
    public int getRssi() { return rssi; }
    /**
     * Each call makes a new ScanRecord around this same array, with no copy of the bytes, which
     * may be null.
     */
    public ScanRecord getScanRecord() { return new ScanRecord(record); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(localName);
        dest.writeInt(rssi);
        dest.writeByteArray(record);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}

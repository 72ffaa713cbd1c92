/*
 * Holds one scan result: the Bluetooth device, its name and address taken from that device, the
 * signal strength and the raw advertising bytes. Instances travel through a Parcel, which writes
 * the five fields in a fixed order and rebuilds them through the protected constructor and
 * CREATOR.
 */
package com.zalrivia.library.ble.android.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装BluetoothDevice及其信号强度、广播数据
 */
public class BleDeviceModel implements Parcelable {

    private BluetoothDevice device;
    private String name;
    private String address;
    private int rssi = 0;
    private byte[] scanRecord;

    /**
     * Name and address are read from the device once, here, so later changes on the device object
     * do not show until setName is called. Rssi and the scan bytes are kept exactly as passed.
     */
    public BleDeviceModel(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        this.device = device;
        this.name = device.getName();
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        if(this.device!=null)
            this.address = this.device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Besides the name, this re-reads the address from the current device, so an address changed
     * through setDevice only shows after this call.
     */
    public void setName(String name) {
        this.name = name;
        if(this.device!=null)
            this.address = this.device.getAddress();
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, address, rssi, device, scan bytes, and the Parcel constructor
        // reads in the same order, so the two must change together or fields are misread.
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.rssi);
        dest.writeParcelable(this.device, flags);
        dest.writeByteArray(this.scanRecord);
    }

    protected BleDeviceModel(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.rssi = in.readInt();
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.scanRecord = in.createByteArray();
    }

    public static final Parcelable.Creator<BleDeviceModel> CREATOR = new Parcelable.Creator<BleDeviceModel>() {
        @Override
        public BleDeviceModel createFromParcel(Parcel source) {
            return new BleDeviceModel(source);
        }

        @Override
        public BleDeviceModel[] newArray(int size) {
            return new BleDeviceModel[size];
        }
    };
}

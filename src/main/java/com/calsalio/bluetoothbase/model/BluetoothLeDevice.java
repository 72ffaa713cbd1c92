package com.calsalio.bluetoothbase.model;

import android.bluetooth.BluetoothDevice;

import com.calsalio.bluetoothbase.utils.HexUtil;

/**
 * One scan result: the device, its signal strength, the raw advertisement and when it was seen.
 */
public class BluetoothLeDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The advertising device, as the bind modules name it.
     */
    public BluetoothDevice getAdvertisement() {
        return getDevice();
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * The part of the scan record that holds advertising structures: each is a length byte and
     * that many bytes; the record is padded with zeros after the last one, and the padding is cut
     * off here. A structure that runs past the end of the record ends the data.
     */
    public byte[] getAdvertiseData() {
        if (scanRecord == null) {
            return null;
        }
        int end = 0;
        while (end < scanRecord.length) {
            int length = scanRecord[end] & 0xFF;
            if (length == 0 || end + 1 + length > scanRecord.length) {
                break;
            }
            end += 1 + length;
        }
        byte[] data = new byte[end];
        System.arraycopy(scanRecord, 0, data, 0, end);
        return data;
    }

    @Override
    public String toString() {
        return "BluetoothLeDevice{name=" + device.getName() + ", address=" + device.getAddress()
                + ", rssi=" + rssi + ", seen=" + timestamp + ", scanRecord=" + HexUtil.encodeHexStr(scanRecord) + "}";
    }
}

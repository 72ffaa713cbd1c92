/*
 * Wraps a scanned BluetoothDevice together with its RSSI and raw scan record. It is made
 * Parcelable by packing all three into one Bundle under fixed keys, and the CREATOR hands each
 * parcel back to the Parcel constructor that reads those keys. Equality and hashing cover all
 * three fields and compare the scan record by content, so the same device seen with a different
 * RSSI is not equal.
 */
package com.alvalin.blecore.model;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.blecore.util.HexUtil;

import java.util.Arrays;

public class BluetoothLeDevice implements Parcelable {
    // keys for bundle which are used to pass poperties of this object
    private static final String KEY_DEVICE = "bluetooth_device";
    private static final String KEY_SCAN_RECORD = "device_scanrecord";
    private static final String KEY_RSSI = "current_rssi";

    private BluetoothDevice mDevice;
    private int mRssi;
    private byte[] mScanRecord;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.mDevice = device;
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
    }

    /**
     * Used when only the device is known, as when it is restored from a saved address; RSSI
     * becomes 0 and the scan record a zero-filled 20-byte array.
     */
    public BluetoothLeDevice(BluetoothDevice device) {
        this.mDevice = device;
        this.mRssi = 0;
        this.mScanRecord = new byte[20];
    }

    public BluetoothDevice getDevice() {
        return this.mDevice;
    }

    /**
     * Delegates to the wrapped device, so a null mDevice throws NullPointerException here; the
     * returned name may itself be null, which the scan filters check for.
     */
    public String getName() {
        return this.mDevice.getName();
    }

    public String getAddress() {
        return this.mDevice.getAddress();
    }

    public int getRssi() {
        return this.mRssi;
    }

    public byte[] getScanRecord() {
        return this.mScanRecord;
    }

    /**
     * Maps the device's bond state to a display label; any value other than the three listed
     * yields Unknown.
     */
    public String getBondStateName() {
        switch (mDevice.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                return "Paired";

            case BluetoothDevice.BOND_NONE:
                return "UnBonded";

            case BluetoothDevice.BOND_BONDING:
                return "Pairing";

            default:
                return "Unknown";
        }
    }

    /**
     * Implement the Parcelable interface
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Recreates a BluetoothLeDevice from the bundle written by writeToParcel
    protected BluetoothLeDevice(Parcel in) {
        // Reads the single Bundle written by writeToParcel, and passing this class's loader lets
        // it unparcel the nested device entry. A missing RSSI falls back to 0.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.mRssi = bundle.getInt(KEY_RSSI, 0);
        this.mDevice = bundle.getParcelable(KEY_DEVICE);
        this.mScanRecord = bundle.getByteArray(KEY_SCAN_RECORD);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The keys must match the ones the Parcel constructor reads, or restored fields come back
        // as defaults or null.
        Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.putByteArray(KEY_SCAN_RECORD, this.mScanRecord);
        bundle.putInt(KEY_RSSI, this.mRssi);
        bundle.putParcelable(KEY_DEVICE, this.mDevice);

        // Write a bundle into the parcel
        dest.writeBundle(bundle);
    }

    public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
        @Override
        public BluetoothLeDevice createFromParcel(Parcel source) {
            return new BluetoothLeDevice(source);
        }

        @Override
        public BluetoothLeDevice[] newArray(int size) {
            return new BluetoothLeDevice[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BluetoothLeDevice other = (BluetoothLeDevice) obj;
        // RSSI takes part in equality, so two sightings of one device with signals of -40 and -60
        // are not equal.
        if (mRssi != other.mRssi) {
            return false;
        }
        if (mDevice == null) {
            if (other.mDevice != null) {
                return false;
            }
        } else if (!mDevice.equals(other.mDevice)) {
            return false;
        }
        // Arrays.equals compares contents element by element and treats two null records as equal.
        if (!Arrays.equals(mScanRecord, other.mScanRecord)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiplier of 31, so objects
        // that are equal get equal hashes.
        int result = mRssi;
        result = 31 * result + (mDevice == null ? 0 : mDevice.hashCode());
        result = 31 * result + Arrays.hashCode(mScanRecord);
        return result;
    }

    @Override
    public String toString() {
        // Calls getBondStateName, which reads the wrapped device, so mDevice must be non-null
        // here.
        return "BluetoothLeDevice [mDevice=" + mDevice
                + ", mRssi=" + mRssi
                + ", mScanRecord=" + HexUtil.toHexString(mScanRecord)
                + getBondStateName()
                + "]";
    }
}

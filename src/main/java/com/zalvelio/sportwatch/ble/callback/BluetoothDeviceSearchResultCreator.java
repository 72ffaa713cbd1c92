/*
 * Lets a Parcel rebuild search results, singly or as arrays.
 */
package com.zalvelio.sportwatch.ble.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of BluetoothDeviceSearchResult.
 */
class BluetoothDeviceSearchResultCreator implements Parcelable.Creator<BluetoothDeviceSearchResult> {
    @Override
    public BluetoothDeviceSearchResult createFromParcel(Parcel in) {
        // All field reading is left to BluetoothDeviceSearchResult's Parcel constructor, which
        // must read fields in the order they were written.
        return new BluetoothDeviceSearchResult(in);
    }

    @Override
    public BluetoothDeviceSearchResult[] newArray(int size) {
        // Elements start null; the caller fills them.
        return new BluetoothDeviceSearchResult[size];
    }
}

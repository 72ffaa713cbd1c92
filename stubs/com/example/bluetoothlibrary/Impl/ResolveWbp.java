package com.example.bluetoothlibrary.Impl;

import android.app.Activity;
import android.content.Context;

import com.example.bluetoothlibrary.BluetoothLeClass;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the WBP blood-pressure frame decoders. The frame formats are the vendor's and not public: frames are counted
 * and not decoded, so no reading is posted.
 */
public class ResolveWbp {

    private int frames;

    public void resolveBPData2(byte[] data, BluetoothLeClass ble, Activity activity) {
        frames++;
    }

    public void resolveALiBPData(byte[] data, Context context) {
        frames++;
    }
}

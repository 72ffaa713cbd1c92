package com.example.bluetoothlibrary.Impl;

import android.app.Activity;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the thermometer WT2 frame decoder. Its frame format is the vendor's and not public: frames are counted and not decoded,
 * so no reading is posted.
 */
public class ResolveWt2 {

    private int frames;

    public void calculateData_WT2(byte[] data, BluetoothLeClass ble, Activity activity, Config config) {
        frames++;
    }
}

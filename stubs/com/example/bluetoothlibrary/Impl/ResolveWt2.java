package com.example.bluetoothlibrary.Impl;

import android.app.Activity;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the thermometer WT2 frame decoder. Its frame format is the vendor's and not public: frames are counted and not decoded,
 * so no reading is posted.
 */
public class ResolveWt2 {

    /** What the WT2 thermometer reports (no frame is decoded here). */
    public interface OnWt2DataListener {
        void setWt2ver(String ver);

        void setBanlaceTemp(Double balanceTemp, int battry);

        void setUnbalanceTemp(Double unbalanceTemp);

        void onsycnResult(String time);
    }

    private int frames;
    private OnWt2DataListener listener;

    public void setOnWt2DataListener(OnWt2DataListener listener) {
        this.listener = listener;
    }

    /** The same frame without the device's config (the BloLight build of the library). */
    public void calculateData_WT2(byte[] data, BluetoothLeClass ble, Activity activity) {
        frames++;
    }

    public void calculateData_WT2(byte[] data, BluetoothLeClass ble, Activity activity, Config config) {
        frames++;
    }
}

package com.example.bluetoothlibrary.Impl;

import android.app.Activity;

import com.example.bluetoothlibrary.BluetoothLeClass;
import com.example.bluetoothlibrary.Config;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the thermometer WT1 frame decoder. Its frame format is the vendor's and not public: frames are counted and not decoded,
 * so no reading is posted.
 */
public class ResolveWt1 {

    /** What the WT1 thermometer reports (the decoded readings; no frame is decoded here). */
    public interface OnWt1DataListener {
        void ontotal(int totalNum);

        void onTime(String time);

        void setTemp(Double temp);

        void onBTBattery(String batteryState);

        void ontempState(int tempState);

        void onsycnResult(float sycnProgress, String tempSycn);

        void onSycnState(int tempIndex, int tempSum, String timeDevice);

        void onVersion(String ver);
    }

    private int frames;
    private OnWt1DataListener listener;

    public void setOnWt1DataListener(OnWt1DataListener listener) {
        this.listener = listener;
    }

    /** The same frame without the device's config (the BloLight build of the library). */
    public void calculateData_WT1(byte[] data, BluetoothLeClass ble, Activity activity) {
        frames++;
    }

    public void calculateData_WT1(byte[] data, BluetoothLeClass ble, Activity activity, Config config) {
        frames++;
    }
}

package com.example.bluetoothlibrary.Impl;

import android.app.Activity;
import android.content.Context;

import com.example.bluetoothlibrary.BluetoothLeClass;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the WBP blood-pressure frame decoders. The frame formats are the vendor's and not public: frames are counted
 * and not decoded, so no reading is posted.
 */
public class ResolveWbp {

    /** One decoded blood-pressure frame (none is decoded here). */
    public static class WbpdataBean {
        private int sys;
        private int dia;
        private int hr;

        public int getSys() {
            return sys;
        }

        public int getDia() {
            return dia;
        }

        public int getHr() {
            return hr;
        }
    }

    /** What the WBP monitor reports (no frame is decoded here). */
    public interface OnWBPDataListener {
        void onUser(int user);

        void onTime(String time);

        void onState(int btbattery, String block, String wobVersion, String bleState);

        void onSycnBp(java.util.ArrayList<com.example.bluetoothlibrary.entity.SycnBp> sycnList);

        void onMeasurementfin(int sys, int dia, int hr, Boolean modle);

        void onData(WbpdataBean wbpdatabean);

        void onErroer(Object error);

        void onMeasurementBp(int realBp);
    }

    private int frames;
    private int commands;
    private OnWBPDataListener listener;

    public void setOnWBPDataListener(OnWBPDataListener listener) {
        this.listener = listener;
    }

    /** Asks the monitor for one measurement; the command frame is the vendor's, so none is written (counted only). */
    public void onSingleCommand(BluetoothLeClass ble) {
        commands++;
    }

    /** Asks the monitor to stop measuring; as onSingleCommand, counted only. */
    public void onStopBleCommand(BluetoothLeClass ble) {
        commands++;
    }

    public void resolveBPData2(byte[] data, BluetoothLeClass ble, Activity activity) {
        frames++;
    }

    public void resolveALiBPData(byte[] data, Context context) {
        frames++;
    }
}

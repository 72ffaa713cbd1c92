package com.example.bluetoothlibrary.Impl;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the fetal monitor M70C frame decoder. Its frame format is the vendor's and not public: frames are counted and not decoded,
 * so no reading is posted.
 */
public class ResolveM70c {

    /** What the M70C oximeter reports (no frame is decoded here). */
    public interface OnM70cDataListener {
        void setHeartRateValue(int heartRate);

        void setSPO2Value(int spo2Value);

        void setSub(String sub);

        void setMain(String main);

        void setbattery(String battery);

        void setSPo2ValuesPIValues(java.util.Vector<Integer> spo2Values, java.util.Vector<Integer> piValues);

        void setRespValue(int respValue);

        void setPI(Float pI);

        void setSPO2Value(int spo2Value, int hrValue);
    }

    private int frames;
    private OnM70cDataListener listener;

    public void setOnM70cDataListener(OnM70cDataListener listener) {
        this.listener = listener;
    }

    public void calculateData_M70c(String hex) {
        frames++;
    }
}

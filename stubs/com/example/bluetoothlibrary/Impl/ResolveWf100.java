package com.example.bluetoothlibrary.Impl;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): the WF100 fetal-doppler frame decoder. Its frame format is the vendor's and not public: frames are counted and
 * not decoded, so the listener hears nothing.
 */
public class ResolveWf100 {

    public interface OnWF100DataListener {
        void ontime(String time);

        void onverion(String version, String deviceName);

        void onfr1(int deviceType);

        void onquantity(String quantity);

        void Onvoice(String value);
    }

    private OnWF100DataListener listener;
    private int frames;

    public void setOnWF100DataListener(OnWF100DataListener listener) {
        this.listener = listener;
    }

    public void resolveBPData_wf(String hex) {
        frames++;
    }
}

package com.example.bluetoothlibrary.entity;

/**
 * Stand-in for the Wearcare/BLT device library (com.example.bluetoothlibrary, a vendor aar no registry serves): one blood-pressure record synced from the monitor's memory.
 */
public class SycnBp {
    private int sys;
    private int dia;
    private int hr;
    private String time;

    public int getSys() {
        return sys;
    }

    public int getDia() {
        return dia;
    }

    public int getHr() {
        return hr;
    }

    public String getTime() {
        return time;
    }
}

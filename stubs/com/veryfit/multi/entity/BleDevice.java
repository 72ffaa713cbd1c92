package com.veryfit.multi.entity;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a scanned band.
 */
public class BleDevice {

    public String mDeviceName;
    public String mDeviceAddress;
    public int mRssi;
}

package com.veryfit.multi.entity;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a device reply; status 0 is success.
 */
public class GPSInfo {

    public int status;
}

package com.veryfit.multi.nativedatabase;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): a record of the band's store, by date.
 */
public class DeviceSummarySoftVersionInfo {

    public int year;
    public int month;
    public int day;
}

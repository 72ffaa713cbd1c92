package com.cem.leyulib;

/**
 * Stand-in for the LeYu thermometer SDK's (com.cem.leyulib, a vendor aar no registry serves) stored reading.
 */
public class LeYuDataLog {

    /** Temperature in °C. */
    public float Temp;
}

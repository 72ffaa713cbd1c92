package com.cem.leyulib;

/**
 * Stand-in for the LeYu thermometer SDK's (com.cem.leyulib, a vendor aar no registry serves) live reading.
 */
public class LeYuRealData {

    /** Temperature in °C. */
    public float Temp;
}

package com.calsalio.appliances.integral.constant;

/**
 * Settings of the points-mall SDK.
 */
public class Key {

    /** The caller's app id for the points-mall API; set by IntegralSDK. */
    public static String APP_ID;
}

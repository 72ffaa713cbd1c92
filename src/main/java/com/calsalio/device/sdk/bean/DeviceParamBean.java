package com.calsalio.device.sdk.bean;

import java.io.Serializable;

/**
 * Which data a Wi-Fi device offers (from the product's config) and how often the server is polled.
 */
public class DeviceParamBean implements Serializable {
    public boolean supportConfig = true;
    public boolean supportRun = true;
    public boolean supportError = true;
    public boolean supportUdp = true;
    /** server polling interval in ms; 0 keeps the default */
    public long interval;
}

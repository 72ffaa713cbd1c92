package com.calsalio.bind.sdk;

/**
 * Settings of AP-mode provisioning. With AP fit on, the bind flow joins the device's hotspot itself instead of
 * sending the user to the AP guide (NewConnectApActivity); with auto-add on, a device bound over AP is added to
 * the device list at once. init() puts both back to off, as a new bind SDK starts.
 */
public class ApFitManager {
    private static final ApFitManager INSTANCE = new ApFitManager();

    private boolean apFitEnabled;
    private boolean autoAddDevice;

    public static ApFitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        apFitEnabled = false;
        autoAddDevice = false;
    }

    public synchronized void setEnabled(boolean enabled) {
        apFitEnabled = enabled;
    }

    public synchronized boolean isApFitEnabled() {
        return apFitEnabled;
    }

    public synchronized void setAutoAddDevice(boolean autoAddDevice) {
        this.autoAddDevice = autoAddDevice;
    }

    public synchronized boolean isAutoAddDevice() {
        return autoAddDevice;
    }
}

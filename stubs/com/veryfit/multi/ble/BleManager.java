package com.veryfit.multi.ble;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): the SDK's BLE manager;
 * unConnect set means the app ended the connection on purpose, so the SDK does not reconnect by itself.
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    public boolean unConnect;

    public static BleManager getInstance() {
        return INSTANCE;
    }
}

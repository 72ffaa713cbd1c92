package com.hcoor.sdk;

/**
 * Stand-in for the Hcoor body-scale SDK (com.hcoor.sdk, a vendor aar no registry serves): scan and connection states.
 */
public interface BTStatusListener {

    void onScanStart();

    void onScanEnd(boolean found);

    void onConnectStart();

    void onConnecting();

    void onConnectSuccess(String name, String mac);

    void onConnectFailed();

    void onDisconnected();

    void onReadWriteStatus(boolean read, boolean write);
}

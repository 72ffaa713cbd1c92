package com.sellarel.mcloud.background.abHelper;

/**
 * The link a BLE or classic-Bluetooth worker talks over (BleHelper, Bluetooth2Helper). Received
 * bytes go to BaseWorker.onReceived.
 */
public interface WorkerCallback {
    /** Connects to the device at address and hands its bytes to worker. */
    void open(BaseWorker worker, String address);

    /** Writes one frame to the device; false when there is no link. */
    boolean write(byte[] frame);

    /** Drops the link. */
    void close();
}

/*
 * Callbacks for BLE notifications: start, received bytes, and stop.
 */
package com.meltezo.quaridor.interFace;

public interface IBleNotifyListener {
    void onNotifyStart();

    void onNotifyData(byte[] data);

    void onNotifyStop();
}

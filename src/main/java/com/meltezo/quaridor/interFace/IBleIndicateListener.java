/*
 * Callbacks for BLE indications: start, failure code, and received bytes.
 */
package com.meltezo.quaridor.interFace;

public interface IBleIndicateListener {
    void onIndicateStart();

    void onIndicateFailed(int code);

    void onIndicateData(byte[] data);
}

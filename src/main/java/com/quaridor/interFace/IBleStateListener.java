/*
 * One argument-less callback signalling a Bluetooth state change.
 */
package com.quaridor.interFace;

public interface IBleStateListener {
    void onStateChanged();
}

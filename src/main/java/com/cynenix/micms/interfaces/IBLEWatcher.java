/*
 * Receives one sample per call with its status, key-pressed flag and arrType.
 */
package com.cynenix.micms.interfaces;

public interface IBLEWatcher {
    void onSample(short value, short status, boolean keyPressed, int arrhType);
}

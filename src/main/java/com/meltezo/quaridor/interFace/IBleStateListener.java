/*
 * Two callbacks for a Bluetooth state turning on and off.
 */
package com.meltezo.quaridor.interFace;

public interface IBleStateListener {
    void onStateOn();

    void onStateOff();
}

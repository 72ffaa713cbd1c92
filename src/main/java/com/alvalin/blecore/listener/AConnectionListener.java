/*
 * Abstract callbacks that a subclass implements to follow a connection from connecting, through
 * service discovery and readiness, to disconnection, along with old-to-new state changes and
 * errors wrapped in BleException.
 */
package com.alvalin.blecore.listener;

import com.alvalin.blecore.exception.BleException;

public abstract class AConnectionListener implements IBaseListener {
    public abstract void onConnected();

    public abstract void onStateChanged(int oldstate, int newstate);

    public abstract void onDisconnected();

    public abstract void onServicesDiscovered();

    public abstract void onReady();

    public abstract void onError(BleException e);
}

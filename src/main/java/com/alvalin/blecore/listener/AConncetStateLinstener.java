/*
 * Abstract callbacks that report the start of a connection attempt, then its error and state
 * codes.
 */
package com.alvalin.blecore.listener;

public abstract class AConncetStateLinstener implements IBaseListener {
    public abstract void onConnectStart();
    public abstract void onConnectState(int err, int connstate);
}

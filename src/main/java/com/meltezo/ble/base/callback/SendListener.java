package com.meltezo.ble.base.callback;

/**
 * Result of a command sent through IBleManager.send.
 */
public interface SendListener {
    void onSendSuccess(int fromCmd, Object response);

    void onSendFailed(int fromCmd, Object cmd, Throwable error);
}

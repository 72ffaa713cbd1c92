package com.evmero.protocol.listener.base;

/**
 * Result of switching on the band's notifications: 0 when they are on.
 */
public interface INotifyResponse {
    void notifyState(int state);
}

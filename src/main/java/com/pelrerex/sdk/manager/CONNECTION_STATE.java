package com.pelrerex.sdk.manager;

/**
 * A monitor's link state.
 */
public enum CONNECTION_STATE {
    DISCONNECT,
    CONNECTING,
    CONNECTED
}

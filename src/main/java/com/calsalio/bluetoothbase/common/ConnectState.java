package com.calsalio.bluetoothbase.common;

/**
 * Connection stages reported to status callbacks and H5 panels by code: not connected, connecting,
 * connected (pipes being set up), ready for commands, and failed or disconnected.
 */
public enum ConnectState {
    UNCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    READY(3),
    CONNECT_FAILURE(-1);

    private final int code;

    ConnectState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.meltezo.ble.base.callback;

import com.calsalio.bluetoothbase.common.State;

/**
 * Connection events of a brand manager.
 */
public interface IConnectionCallback {
    void onConnectionState(State state);

    /**
     * @param success whether the read/write services were found
     */
    void onDiscovered(boolean success);
}

package com.zalrivia.library.ble.zalrivia.common;

/**
 * A sleep-monitor device: history (49), realtime (55), clear history (53) and the upgrade
 * handshake (57), plus its ready flag and state.
 */
public interface ICSleepDevice {
    void sendCmd49(ICmdStateListener listener);

    void sendCmd55(ICmdStateListener listener);

    void sendCmd53(ICmdStateListener listener);

    void sendCmd57(ICmdStateListener listener);

    boolean isReady();

    int getState();
}

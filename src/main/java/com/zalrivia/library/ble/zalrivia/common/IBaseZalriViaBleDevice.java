/*
 * Device contract with connection queries and two separate registration pairs for
 * ICmdStateListener instances.
 */
package com.zalrivia.library.ble.zalrivia.common;

public interface IBaseZalriViaBleDevice {
    void addListener(ICmdStateListener listenner);
    void removeListener(ICmdStateListener listenner);
    void addCmdListener(ICmdStateListener listenner);
    void removeCmdListener(ICmdStateListener listenner);
    boolean isConnected();
    int getState();
}

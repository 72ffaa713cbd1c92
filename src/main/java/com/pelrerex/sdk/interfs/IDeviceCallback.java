/*
 * Combines connection-state and data callbacks and exposes the device manager they concern.
 */
package com.pelrerex.sdk.interfs;

public interface IDeviceCallback extends IConnectionStateCallback, IDataCallback {
    
    IDeviceManager getDeviceManager();
}

/*
 * Reports device status changes as IBleDevice.DeviceStatus values and connection errors as text.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.IBleDevice;

public interface IConnectListener {
    void onStatusChanged(IBleDevice.DeviceStatus status);

    void onConnectError(String error);

}

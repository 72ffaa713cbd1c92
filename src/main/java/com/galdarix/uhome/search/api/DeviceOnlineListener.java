package com.galdarix.uhome.search.api;

import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;

/**
 * Told of every device the core reports on the network (configured or not); binders wait on it
 * for the device they configured. Returns true once it has what it waited for, which removes it.
 */
public interface DeviceOnlineListener {
    boolean onDeviceOnline(DeviceUpdateNotify notify);
}

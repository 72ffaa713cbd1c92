/*
 * Listener receiving FindDeviceData through its single onFindDeviceChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.FindDeviceData;

public interface IFindDeviceDatalistener extends IListener {
    void onFindDeviceChange(FindDeviceData findDeviceData);
}

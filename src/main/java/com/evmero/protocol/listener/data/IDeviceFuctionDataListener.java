/*
 * Listener that confirmDevicePwd stores under DEVICE_FUNCTION_KEY; it receives
 * FunctionDeviceSupportData for replies under that key.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;

public interface IDeviceFuctionDataListener extends IListener {
    void onSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData);
}

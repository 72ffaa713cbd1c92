/*
 * Listener receiving BpSettingData through its single onBpSettingDataChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.BpSettingData;

public interface IBPSettingDataListener extends IListener {
    void onBpSettingDataChange(BpSettingData bpSettingData);
}

/*
 * Listener receiving each BpData through its single onDataChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.BpData;

public interface IBPDetectDataListener extends IListener {
    void onDataChange(BpData bpData);
}

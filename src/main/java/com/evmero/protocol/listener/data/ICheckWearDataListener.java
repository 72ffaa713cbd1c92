/*
 * Listener receiving CheckWearData through its single onDataChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.CheckWearData;

public interface ICheckWearDataListener extends IListener {
    void onDataChange(CheckWearData checkWearData);
}

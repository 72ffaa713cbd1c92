/*
 * Listener receiving FatigueData through its single onFatigueDataChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.FatigueData;

public interface IFatigueDataListener extends IListener {
    void onFatigueDataChange(FatigueData fatigueData);
}

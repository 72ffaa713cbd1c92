/*
 * Listener receiving SportModelStateData through its single onSportStateChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SportModelStateData;

public interface ISportModelStateListener extends IListener {
    void onSportStateChange(SportModelStateData sportModelStateData);
}

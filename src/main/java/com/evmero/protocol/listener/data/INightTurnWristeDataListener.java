/*
 * Listener receiving NightTurnWristeData through its single onNightTurnWristDataChange callback,
 * whose name lacks the final e.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.NightTurnWristeData;

public interface INightTurnWristeDataListener extends IListener {
    void onNightTurnWristDataChange(NightTurnWristeData nightTurnWristeData);
}

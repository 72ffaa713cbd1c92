/*
 * Listener receiving ScreenLightData through its single onScreenLightDataChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.ScreenLightData;

public interface IScreenLightListener extends IListener {
    void onScreenLightDataChange(ScreenLightData screenLightData);
}

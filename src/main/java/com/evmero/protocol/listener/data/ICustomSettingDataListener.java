/*
 * Listener that confirmDevicePwd stores under CUSTOM_SETTING_KEY, so custom setting replies reach
 * it.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.settings.CustomSettingData;

public interface ICustomSettingDataListener extends IListener {
    void onDataChange(CustomSettingData customSettingData);
}

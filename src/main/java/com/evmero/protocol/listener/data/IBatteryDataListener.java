/*
 * Listener that readBattery stores under READ_BATTERY_KEY for the band's battery replies.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.BatteryData;

public interface IBatteryDataListener extends IListener {
    void onDataChange(BatteryData batteryData);
}

/*
 * Listener given an AlarmData: the AlarmSetting list plus its AOStatus.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.AlarmData;

public interface IAlarmDataListener extends IListener {
    void onAlarmDataChange(AlarmData alarmData);
}

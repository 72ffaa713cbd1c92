/*
 * Listener given an AlarmData2: an EMultiAlarmOprate result with an Alarm2Setting list.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.AlarmData2;

public interface IAlarm2DataListListener extends IListener {
    void onAlarmDataListChanged(AlarmData2 alarmData2);
}

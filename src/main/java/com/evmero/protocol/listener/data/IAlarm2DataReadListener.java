/*
 * Listener told through onAlarmExpired, with the Alarm2Setting that the call is about.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.settings.Alarm2Setting;

public interface IAlarm2DataReadListener extends IListener {
    void onAlarmExpired(Alarm2Setting alarm2Setting);
}

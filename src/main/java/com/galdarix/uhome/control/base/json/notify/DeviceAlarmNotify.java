/*
 * Alarm notification that adds a list of Alarm entries to the shared device fields and hands
 * parsing to an AlarmParser.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JsonField;
import com.galdarix.uhome.control.base.json.Alarm;
import com.galdarix.uhome.control.base.parser.AlarmParser;
import com.galdarix.uhome.usdk.base.parser.NotifyParser;

import java.util.List;

public class DeviceAlarmNotify extends BasicDeviceNotify {


    /**
     * 告警信息列表
     */
    @JsonField(name = "alarms")
    private List<Alarm> alarms;


    public List<Alarm> getAlarms() {
        return alarms;
    }

    protected DeviceAlarmNotify() {
    }

    /**
     * Only null is refused; an empty list is accepted and stored as given.
     */
    public void setAlarms(List<Alarm> alarms) {
        if (null == alarms) {
            throw new IllegalArgumentException("alarms should not be null");
        }

        this.alarms = alarms;
    }

    /**
     * Creates a new AlarmParser on every call rather than reusing one.
     */
    @Override
    protected NotifyParser getDispatcher() {
        return new AlarmParser();
    }

    /**
     * A null list prints as [], the same text an empty list gives, so log lines look alike in both
     * cases.
     */
    @Override
    public String toString() {
        return "DeviceAlarmNotify{" + super.toString() +
                ", alarms=" + (alarms == null ? "[]" : alarms.toString()) +
                '}';
    }
}

package com.alvalin.protocal.model.alarm;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.util.List;

/** One alarm of the watch: on/off, time of day and the weekdays it repeats on (bit 0 = Monday). */
public class AlarmSettings {
    private boolean enabled;
    private int hour;
    private int minute;
    private int repeat;

    public AlarmSettings(boolean enabled, int hour, int minute, int repeat) {
        this.enabled = enabled;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
    }

    /** Appends [index, enabled, hour, minute, repeat] for the alarm at this position of a batch. */
    public void toMsgPack(List<Value> out, int index) {
        out.add(ValueFactory.newInteger(index));
        out.add(ValueFactory.newBoolean(enabled));
        out.add(ValueFactory.newInteger(hour));
        out.add(ValueFactory.newInteger(minute));
        out.add(ValueFactory.newInteger(repeat));
    }
}

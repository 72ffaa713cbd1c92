/*
 * Pairs an EMultiAlarmOprate result with an Alarm2Setting list; the list reference is stored and
 * returned as it is, so whoever holds it sees later changes.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EMultiAlarmOprate;
import com.evmero.protocol.model.settings.Alarm2Setting;
import java.util.List;

public class AlarmData2 {
    private EMultiAlarmOprate result;
    private List<Alarm2Setting> multiAlarmSettings;

    /**
     * Leaves result and the list null until the setters fill them.
     */
    public AlarmData2() {
    }

    /**
     * Stores both references as given, with no copy of the list and no null check.
     */
    public AlarmData2(EMultiAlarmOprate result, List<Alarm2Setting> multiAlarmSettings) {
        this.result = result;
        this.multiAlarmSettings = multiAlarmSettings;
    }

    public EMultiAlarmOprate getResult() {
        return result;
    }

    public void setResult(EMultiAlarmOprate result) {
        this.result = result;
    }

    public List<Alarm2Setting> getMultiAlarmSettings() {
        return multiAlarmSettings;
    }

    public void setMultiAlarmSettings(List<Alarm2Setting> multiAlarmSettings) {
        this.multiAlarmSettings = multiAlarmSettings;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, and a null result or list prints as null.
        return "AlarmData2{" +
                "result=" + result +
                ", multiAlarmSettings=" + multiAlarmSettings +
                '}';
    }
}

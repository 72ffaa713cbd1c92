/*
 * Pairs the AlarmSetting list with an AOStatus from AlarmOperater; both start null, and the setter
 * stores the list reference itself, so the getter returns that same list and later changes to it
 * show through.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.operate.AlarmOperater.AOStatus;
import java.util.List;

public class AlarmData {
    private List<AlarmSetting> alarmSettingList;
    private AOStatus status;

    public AlarmData() {
    }

    public List<AlarmSetting> getAlarmSettingList() {
        return alarmSettingList;
    }

    public void setAlarmSettingList(List<AlarmSetting> alarmSettingList) {
        this.alarmSettingList = alarmSettingList;
    }

    public AOStatus getStatus() {
        return status;
    }

    public void setStatus(AOStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, and a null list or status prints as null.
        return "AlarmData{" +
                "alarmSettingList=" + alarmSettingList +
                ", status=" + status +
                '}';
    }
}

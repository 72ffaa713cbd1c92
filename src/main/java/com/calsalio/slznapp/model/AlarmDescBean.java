/*
 * Serializable holder for one alarm record: its name, the alarmSol text and the time the alarm was
 * raised, each kept in a private field with a plain getter and setter and no checks.
 */
package com.calsalio.slznapp.model;

import java.io.Serializable;

public class AlarmDescBean implements Serializable {

    private String alarmName;
    private String alarmSol;
    /**
     * 报警产生的时间
     */
    private long time;

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmSol() {
        return alarmSol;
    }

    public void setAlarmSol(String alarmSol) {
        this.alarmSol = alarmSol;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

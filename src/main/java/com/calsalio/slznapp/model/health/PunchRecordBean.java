/*
 * Holds a punch record result: the punch item's id, today's record flag as an int, and the list of
 * past record times, all read and written directly.
 */
package com.calsalio.slznapp.model.health;

import java.util.List;

/**
 * 打卡记录结果
 */
public class PunchRecordBean {

    /**
     * punchId : 打卡ID
     * todayRecord : 今日是否打卡
     * recordTime : 历史打卡时间列表
     */

    private int punchId;
    private int todayRecord;
    private List<String> recordTime;

    public int getPunchId() {
        return punchId;
    }

    public void setPunchId(int punchId) {
        this.punchId = punchId;
    }

    public int getTodayRecord() {
        return todayRecord;
    }

    public void setTodayRecord(int todayRecord) {
        this.todayRecord = todayRecord;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<String> getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(List<String> recordTime) {
        this.recordTime = recordTime;
    }
}

package com.htsmart.wristband.performer;

import com.htsmart.wristband.bean.SyncRawData;
import com.htsmart.wristband.bean.TodayTotalData;

import java.util.List;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): the performer's listener with nothing done by default; callers override what they need (obfuscated names as
 * the SDK has them).
 */
public class SimplePerformerListener {

    /** command result */
    public void a(boolean success, int cmd) {
    }

    /** sync progress */
    public void a(int state, int progress) {
    }

    /** sync started */
    public void a() {
    }

    /** sync finished */
    public void a(boolean success) {
    }

    /** battery */
    public void a(int value) {
    }

    /** real-time data opened */
    public void b(boolean success) {
    }

    /** real-time health data */
    public void a(int heartRate, int sbp, int dbp, int bloodOxygen, int temperature) {
    }

    /** synced records */
    public void a(List<SyncRawData> syncRawDatas) {
    }

    /** today's totals */
    public void a(TodayTotalData todayTotalData) {
    }
}

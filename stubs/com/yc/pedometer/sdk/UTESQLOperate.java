package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UTE pedometer band SDK (com.yc.pedometer, a vendor aar no registry serves): the SDK's store of synced records, by date (yyyyMMdd). No band is present here, so nothing is ever synced:
 * queries find no record (null), as for a day the band never reported.
 */
public class UTESQLOperate {

    private static UTESQLOperate instance;
    private final Map<String, StepInfo> steps = new HashMap<>();
    private final Map<String, SleepTimeInfo> sleeps = new HashMap<>();
    private final Map<String, RateOneDayInfo> rates = new HashMap<>();

    public static synchronized UTESQLOperate getInstance(Context context) {
        if (instance == null) {
            instance = new UTESQLOperate();
        }
        return instance;
    }

    public SleepTimeInfo querySleepInfo(String date) {
        return sleeps.get(date);
    }

    public StepInfo queryStepInfo(String date) {
        return steps.get(date);
    }

    public RateOneDayInfo queryRateOneDayMainInfo(String date) {
        return rates.get(date);
    }

    public void insertLastDayStepSQL(String date) {
        if (!steps.containsKey(date)) {
            StepInfo info = new StepInfo();
            info.date = date;
            steps.put(date, info);
        }
    }

    public void updateStepSQL() {
    }

    public void updateRateSQL() {
    }

    public boolean isDeleteRefreshTable() {
        return true;
    }

    public boolean isDeleteAllSQLTable() {
        steps.clear();
        sleeps.clear();
        rates.clear();
        return true;
    }
}

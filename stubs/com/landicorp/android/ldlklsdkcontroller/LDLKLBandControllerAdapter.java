package com.landicorp.android.ldlklsdkcontroller;

import android.content.Context;

import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.lklB3.BluetoothConnectListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Landicorp B3 band SDK (com.landicorp, a proprietary jar no registry serves): the band controller. No band is present here: a connect ends with a(false, 1); the band holds no sleep, sport
 * or heart-rate record and reads no heart rate (0). The calorie estimate uses the general walking formula
 * (step length 0.415 x height, 1.036 kcal per kg and km) in place of the vendor's.
 */
public class LDLKLBandControllerAdapter {

    public static final int CONNECT_FAILED = 1;

    private final Context context;
    private Map<String, Object> connectParams;
    private LDPersonalInfo personalInfo;
    private Date sysTime;
    private boolean connected;

    public LDLKLBandControllerAdapter(Context context) {
        this.context = context;
    }

    public void setSysTime(Date time) {
        this.sysTime = time;
    }

    public void setConnectParams(Map<String, Object> params) {
        this.connectParams = params;
    }

    public void connectBLEBlueTooth(BluetoothConnectListener listener) {
        connected = false;
        listener.a(false, CONNECT_FAILED);
    }

    public void disConnect() {
        connected = false;
    }

    public void setPersonalParams(LDPersonalInfo info) {
        this.personalInfo = info;
    }

    public byte[] effectiveSleepTaglist() {
        return new byte[0];
    }

    public LDSleepRecord getHistorySleepRecord(int tag) {
        return null;
    }

    public LDSleepRecord getCurrentSleepRecord() {
        return null;
    }

    public List<LDHeartRateRecord> getHearRateHistoryRecord() {
        return new ArrayList<>();
    }

    public LDSportRecord getCurrentSportRecord() {
        return null;
    }

    public LDStepSize getStepSize() {
        return null;
    }

    public int getHeartRate() {
        return 0;
    }

    public int getCalorie(int height, int weight, int age, int gender, int stepsCount, int walkCount) {
        double km = stepsCount * height * 0.415 / 100000.0;
        return (int) Math.round(weight * km * 1.036);
    }
}

package com.mioglobal.android.ble.sdk;

import java.util.List;

/**
 * Stand-in for the Mio wearable SDK (com.mioglobal.android.ble.sdk, a vendor aar no registry serves): the device's answers to commands and record reads (obfuscated names as the SDK has them).
 */
public interface MioDeviceCallBack {

    void a(MioUserSetting.UserInfo userInfo, byte respCode);

    void a(byte respCode);

    void b(byte respCode);

    void a(String name, byte respCode);

    void c(byte respCode);

    void a(MioUserSetting.RTCSetting rtcSetting, byte respCode);

    void d(byte respCode);

    void e(byte respCode);

    void a(MioUserSetting.FuseDisplay fuseDisplay, byte respCode);

    void f(byte respCode);

    void a(MioUserSetting.GoalSetting goalSetting, byte respCode);

    void a(MioUserSetting.ADLTodayData adlTodayData, byte respCode);

    void g(byte respCode);

    void a(byte respCode, MioUserSetting.FuseDeviceStatus fuseDeviceStatus);

    void a(MioUserSetting.ADLDailyData adlDailyData, short numberOfRecord, short recordIndex, byte respCode);

    void a(short numberOfRecord, byte respCode);

    void a(MioUserSetting.WorkoutRecord workoutRecord, short numberOfRecord, short recordIndex, byte respCode);

    void a(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte respCode);

    void h(byte respCode);

    void a(MioUserSetting.ExerciseSetting exerciseSetting, byte respCode);

    void i(byte respCode);

    void a(MioUserSetting.UserScreenData userScreenData, byte respCode);

    void j(byte respCode);

    void a(MioUserSetting.ExerciseRecord exerciseRecord, short numberOfRecord, short recordIndex, byte respCode);

    void a(MioUserSetting.DelOPType delOPType, byte respCode);

    void k(byte respCode);

    void a();

    void a(int code);

    void a(int code, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData);

    void b(int code, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData);

    void l(byte respCode);

    void a(byte respCode, MioUserSetting.StridCaliData stridCaliData);

    void a(MioDeviceInterface.CMD_TYPE cmd_type, byte respCode);

    void m(byte respCode);

    void a(MioUserSetting.MIOMisc1Data mioMisc1Data, byte respCode);

    void a(byte respCode, MioUserSetting.VeloDeviceStatus veloDeviceStatus);

    void a(MioUserSetting.VeloRecordData veloRecordData, short numberOfRecord, short recordIndex, byte respCode);

    void b(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte respCode);

    void a(List<MioUserSetting.OneHourSleepTracking> list, byte respCode);

    void c(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte respCode);

    void n(byte respCode);

    void a(byte respCode, byte option);

    void b();

    void o(byte respCode);

}

/*
 * Declares one abstract callback for each kind of wristband report or command reply, with no
 * default bodies, so any implementer must define every method, even the ones it ignores.
 */
package com.veryfit.multi.ble;

import com.veryfit.multi.entity.*;
import com.veryfit.multi.jsonprotocol.BPCalibrationReply;
import com.veryfit.multi.jsonprotocol.BPMeasureReply;
import com.veryfit.multi.nativedatabase.*;

import java.util.List;

/**
 * Stand-in for the IDO wristband SDK (com.veryfit.multi, a vendor aar no registry serves): everything the band
 * reports through the protocol layer.
 */
public interface ProtocalCallBack {

    void healthData(byte[] bytes);

    void onMacAddr(byte[] bytes);

    void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems);

    void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems);

    void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems);

    void onGps(HealthGps healthGps, List<HealthGpsItem> list);

    void onActivityData(SportData sportData, int i);

    void onLogData(byte[] bytes, boolean b);

    void onSensorData(byte[] bytes);

    void getMacAddressReply(boolean b);

    void setUserInfoReply(boolean b);

    void setClockReply(boolean b);

    void setUpHandGestrueReply(boolean b);

    void setCustomAntiLostSwitchReply(boolean b);

    void setMaxHeartRateEarlyWarningReply();

    void setCustomAntiLostParaReply(int i, boolean b);

    void setHandModeReply(boolean b);

    void setMusicOnoffReply(boolean b);

    void setSportGoalReply(boolean b);

    void getFitnessData(FitnessData fitnessData);

    void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo);

    void onFuncTable(FunctionInfos functionInfos);

    void onDeviceInfo(BasicInfos basicInfos);

    void onHrSensorParam(HrSensorParam hrSensorParam);

    void onGsensorParam(GsensorParam gsensorParam);

    void onLiveData(RealTimeHealthData realTimeHealthData);

    void onBloodPressed(HealthBloodPressed healthBloodPressed, HealthBloodPressedAndItems healthBloodPressedAndItems);

    void onGetGpsStatus(GpsStatus gpsStatus);

    void onControlGps(ControlGpsReply controlGpsReply);

    void onSyncGpsProgress(int progress);

    void syncGpsFinish();

    void onGetGpsInfo(GPSInfo gpsInfo);

    void onSysEvt(int msgType, int value, int status, int arg);

    void onDeviceParaChanged(DeviceChangedPara deviceChangedPara);

    void onWriteDataToBle(byte[] bytes);

    void onSetHotStartGpsPara(boolean success);

    void onGetHotStartGpsPara(GpsHotStartParam gpsHotStartParam);

    void onSwitchDataBleEnd(SwitchDataBleEnd switchData, int status);

    void onSwitchDataBleIng(SwitchDataBleIng switchData, int status);

    void onSwitchDataBlePause(SwitchDataBlePause switchData, int status);

    void onSwitchDataBleRestore(SwitchDataBleRestore switchData, int status);

    void onSwitchDataBleStart(SwitchDataBleStart switchData, int status);

    void onSetConnParam(ConnParamReply connParamReply);

    void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int status);

    void onSwitchDataAppIng(SwitchDataAppIngReply reply, int status);

    void onSwitchDataAppBlePause(SwitchDataAppBlePause switchData, int status);

    void onSwitchDataAppBleEnd(SwitchDataAppBleEnd switchData, int status);

    void onSwitchDataAppBleRestore(SwitchDataAppBleRestore switchData, int status);

    void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int status);

    void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int status);

    void onSwitchDataAppStart(SwitchDataAppStartReply reply, int status);

    void bloodPressedCalibration(BPCalibrationReply reply);

    void bloodPressedMeasureReply(BPMeasureReply reply);

}

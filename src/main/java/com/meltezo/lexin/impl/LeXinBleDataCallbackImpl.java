/*
 * Receives readings from the device SDK, writes them into the converter's module and triggers an
 * upload through convert.to3AProtocol after each update. Each handler casts the shared module to
 * the subtype its reading needs: pedometer, weight or blood pressure. A reading therefore only
 * fits the module that LeXinBleDeviceManager.initConvert chose for the product id. Battery updates
 * set the manager's upload flag to false, while measurement updates set it to true. Fields are
 * always written before to3AProtocol runs, so the conversion sees the new values.
 */
package com.meltezo.lexin.impl;

import com.meltezo.ble.base.callback.IBleDataCallback;
import com.meltezo.ble.base.convert.BaseConvert;
import com.meltezo.lexin.manager.LeXinBleDeviceManager;
import com.meltezo.lexin.module.LeXinBloodPressureModule;
import com.meltezo.lexin.module.LeXinPedometerModule;
import com.meltezo.lexin.module.LeXinWeightModule;
import com.meltezo.lexin.utils.TimeUtils;
import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HealthWalkingState;
import com.calrovia.ble.bean.PedometerHealthWalking;
import com.calrovia.ble.bean.PedometerRunningStatus;
import com.calrovia.ble.bean.RunningState;
import com.calrovia.ble.bean.WeightAppendData;
import com.calrovia.lssleepanalyze_ndk.LSSleepAnalyzeResult;

/**
 * Description:
 * 实现第三方sdk回传的回调接口
 */
public class LeXinBleDataCallbackImpl implements IBleDataCallback {
    private static final String TAG = LeXinBleDataCallbackImpl.class.getClass().getSimpleName();
    private LeXinBleConvert convert;
    private LeXinBleSendCmdImpl sendCmd;

    /**
     * The argument must be a LeXinBleConvert or a ClassCastException is thrown. sendCmd is read
     * from the manager once, here, so it holds whatever the manager's field holds at construction
     * time.
     */
    public LeXinBleDataCallbackImpl(BaseConvert convert) {
        this.convert = (LeXinBleConvert) convert;
        LeXinBleDeviceManager deviceManager = this.convert.getManager();
        sendCmd = deviceManager.sendCmd;
    }

    //电量更新回调
    public void updateElectricity(int electricity) {
        // The battery level lives on the base module type, so this handler needs no cast and works
        // for every product.
        convert.getModule().setBase_Null_Value_Electricity( electricity);

        // Battery reports use false for the upload flag, the same value sendConnectState uses for
        // connection reports, while every measurement handler below uses true.
        convert.getManager().setUploadFlag(false);
        convert.to3AProtocol();
    }

    //运动计步回调
    public void updatePedometerData(long stepValue, long totalEnergy, String clockExercise, double distance, int type) {
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_StepValue(stepValue);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_AOE(totalEnergy);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Clock_Exercise(clockExercise);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_Cal(distance);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_Distance(type);

        // The casts above require a LeXinPedometerModule, which initConvert creates only for
        // product 11098; for any other product a ClassCastException is thrown before the upload.
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    //睡眠更新数据
    public void updateSleepData(String endTime, LSSleepAnalyzeResult sleepData) {
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Clock_Sleep(endTime);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_Sleep(sleepData.b - sleepData.a);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Clock_Start(sleepData.a);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Clock_End(sleepData.b);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_TimingH_Sober(sleepData.e / 60L);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_TimingM_Sober(sleepData.e % 60L);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_TimingH_LightSleep(sleepData.d / 60L);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_TimingM_LightSleep(sleepData.d % 60L);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_TimingH_DeepSleep(sleepData.c / 60L);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_TimingM_DeepSleep(sleepData.c % 60L);

        // The sober, light and deep totals are split with /60 and %60, so a total of 135 stores 2
        // and 15. The sleep value is the end field b minus the start field a.
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    //更新心率数据 -- 最新心率
    public void updateHeartRate(String clockHeartRate, long valueHeartRate) {
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Clock_HeartRate(clockHeartRate);
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_HeartRate(valueHeartRate);

        // Both the clock and the value are set before the upload, so the pair always goes out
        // together.
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    //更新运动消耗热量
    //type = 1 跑步, type = 2 健走
    public void updateExerciseCalories(float calories, int type) {
        // Only type 1 (running) and type 2 (brisk walking) are handled; any other type changes
        // nothing and triggers no upload.
        if (type == 1) {
            ((LeXinPedometerModule) convert.getModule()).setBase_Run_Value_Cal(calories);
            convert.getManager().setUploadFlag(true);
            convert.to3AProtocol();
        } else if (type == 2) {
            ((LeXinPedometerModule) convert.getModule()).setBase_BriskWalk_Value_Cal(calories);

            convert.getManager().setUploadFlag(true);
            convert.to3AProtocol();
        }
    }

    //更新跑步状态信息
    public void updateRunningStatus(PedometerRunningStatus runningStatus) {
        ((LeXinPedometerModule) convert.getModule()).setBase_Run_Value_Cal(runningStatus.getMaxCalories());
        ((LeXinPedometerModule) convert.getModule()).setBase_Run_TimingM_Exercise(runningStatus.getRunningTime());
        ((LeXinPedometerModule) convert.getModule()).setBase_Run_Value_Distance(runningStatus.getDistance());
        ((LeXinPedometerModule) convert.getModule()).setBase_Run_Value_StepValue(runningStatus.getTotalSteps());
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_DailyHighHeartRate(runningStatus.getMaxHeartRate());
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_DailyLowHeartRate(runningStatus.getAvgHeartRate());
        // The exercise clock comes from the last entry of the state list, formatted by TimeUtils.
        // With an empty list the previously stored exercise clock is kept.
        if (!runningStatus.getStateList().isEmpty()) {
            // The list is read untyped, so the entry is cast to RunningState; an entry of another
            // type throws ClassCastException.
            RunningState runningState = (RunningState) runningStatus.getStateList().get(runningStatus.getStateList().size() - 1);
            ((LeXinPedometerModule) convert.getModule()).setBase_Null_Clock_Exercise(TimeUtils.formatTime(runningState.getStartUTC()));
        }

        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    //更新健走状态信息
    public void updateHealthWalking(PedometerHealthWalking healthWalking) {
        ((LeXinPedometerModule) convert.getModule()).setBase_BriskWalk_Value_Cal(healthWalking.getTotalCalories());
        ((LeXinPedometerModule) convert.getModule()).setBase_BriskWalk_TimingM_Exercise(healthWalking.getHealthWalkingTime());
        ((LeXinPedometerModule) convert.getModule()).setBase_BriskWalk_Value_Distance(healthWalking.getDistance());
        ((LeXinPedometerModule) convert.getModule()).setBase_BriskWalk_Value_StepValue(healthWalking.getTotalSteps());
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_DailyHighHeartRate(healthWalking.getMaxHeartRate());
        ((LeXinPedometerModule) convert.getModule()).setBase_Null_Value_DailyLowHeartRate(healthWalking.getAvgHeartRate());
        // Same rule as for running: the last walking state supplies the exercise clock, and an
        // empty list leaves the stored clock unchanged.
        if (!healthWalking.getStateList().isEmpty()) {
            HealthWalkingState healthWalkingState =
                    (HealthWalkingState) healthWalking.getStateList().get(healthWalking.getStateList().size() - 1);
            ((LeXinPedometerModule) convert.getModule()).setBase_Null_Clock_Exercise(TimeUtils
                    .formatTime(healthWalkingState.getUtc()));
        }

        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    //更新体重测量数据
    public void updateWeightData(WeightAppendData weightAppendData, double weight) {
        // A null appended-data object skips everything, including the plain weight, and no upload
        // is made.
        if (weightAppendData != null) {
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Percent_BodyFatRate(weightAppendData.getBodyFatRatio());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Percent_Moisture(weightAppendData.getBodyWaterRatio());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Percent_Protein(weightAppendData.getProteinContent());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Value_BM(weightAppendData.getBasalMetabolism());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Value_BMI(weightAppendData.getBmi());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Value_Bone(weightAppendData.getBoneDensity());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Percent_Protein(weightAppendData.getProteinContent());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Value_Fat(weightAppendData.getBodyFatRatio() * weight / 100.0);
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Value_Muscle(weightAppendData.getMuscleMass());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Value_VFI(weightAppendData.getVisceralFat());
            ((LeXinWeightModule) convert.getModule()).setBase_Null_Value_Weight(weight);

            // Fat mass is derived as fat ratio times weight divided by 100, so 20 at a weight of
            // 70.0 gives 14.0.
            convert.getManager().setUploadFlag(true);
            convert.to3AProtocol();
        }
    }

    //更新血压数据
    public void updateBloodPressure(BloodPressureData bloodPressureData) {
        ((LeXinBloodPressureModule) convert.getModule()).setBase_Null_Value_BP(bloodPressureData.getMeanArterialPressure());
        ((LeXinBloodPressureModule) convert.getModule()).setBase_Null_Value_SP(bloodPressureData.getSystolic());
        ((LeXinBloodPressureModule) convert.getModule()).setBase_Null_Value_DP(bloodPressureData.getDiastolic());
        ((LeXinBloodPressureModule) convert.getModule()).setBase_Null_Value_HeartRate(bloodPressureData.getPulseRate());
        ((LeXinBloodPressureModule) convert.getModule()).setBase_Null_Status_Arrhythmia(bloodPressureData.getMeasurementStatus().getIrregularPulse());

        // The casts need a LeXinBloodPressureModule, which exists only for product 11211. A null
        // from getMeasurementStatus() throws NullPointerException before upload.
        convert.getManager().setUploadFlag(true);
        convert.to3AProtocol();
    }

    /**
     * Events the SDK reports as ignored change no module field and trigger no upload.
     */
    public void onEventIgnored(int errorCode, int dataType, int cacheLength) {

    }
}

/*
 * Stand-in for the output record of the vendor's native RestOn sleep algorithm (com.medica.xiangshui.jni, proprietary,
 * not available). The stand-in AlgorithmUtils never produces one; the fields are those its caller (heartbreath AnalysisUtil) reads.
 */
package com.medica.xiangshui.jni.reston;

/**
 * Nothing here assigns these public fields, so an instance made in this stub holds zero in every
 * number and null in both arrays; the native RestOn algorithm fills them with its results.
 */
public class RestonAlgorithmOut {
    public int major;
    public int minor;
    public int minor_2;
    public int MdBreathStopCnt;
    public int MdBreathStopAllTime;
    public int MdFallasleepTime;
    public int MdAverBreathRate;
    public int MdAverHeartRate;
    public int MdBodyMoveCnt;
    public int MdHeartRateLowAllTime;
    public int MdBreathRateLowAllTime;
    public int MdDeepAllTime;
    public int mdSleepAllTime;
    public int MdHeartStopCnt;
    public int MdHeartStopAllTime;
    public int MdLightAllTime;
    public int MdBreathRateMax;
    public int MdHeartRateMax;
    public int MdWakeUpTime;
    public int MdBreathRateMin;
    public int MdHeartRateMin;
    public int MdLeaveBedCnt;
    public int MdLeaveBedAllTime;
    public int MdRemAllTime;
    public int sleepScore;
    public int MdHeartRateHigthAllTime;
    public int MdBreathRateHigthAllTime;
    public int MdTurnOverCnt;
    public int MdWakeAllTime;
    public int MdWakeAllTimes;
    public float MdDeepSleepPerc;
    public float MdLightSleepPerc;
    public float MdRemSleepPerc;
    public float MdWakeSleepPerc;
    public short md_body_move_decrease_scale;
    public short md_leave_bed_decrease_scale;
    public short md_wake_cnt_decrease_scale;
    public short md_start_time_decrease_scale;
    public short md_fall_asleep_time_decrease_scale;
    public short md_perc_deep_decrease_scale;
    public short md_sleep_time_decrease_scale;
    public short md_breath_stop_decrease_scale;
    public short md_heart_stop_decrease_scale;
    public short md_heart_high_decrease_scale;
    public short md_heart_low_decrease_scale;
    public short md_breath_high_decrease_scale;
    public short md_breath_low_decrease_scale;
    public short md_perc_effective_sleep_decrease_scale;
    public int md_is_sleep_time_long;
    public float[] SleepCycle_plot;
    public short[] SleepFlag_array;
}

/*
 * Holds one session's analysis as plain mutable fields that the algorithm's caller fills through
 * setters and later reads through the few getters and toString. No setter checks or converts its
 * input, and no field is computed from another, so totals, shares and scores are only as
 * consistent as the values passed in. Every int, float and short field starts at zero, and every
 * array and the version string start as null until set.
 */
package com.pelrerex.sdk.core.heartbreath.domain;

/** The analysis of a RestOn session as the sleep algorithm fills it (durations in minutes, time stamps in seconds, rates per minute). */
public class Analysis {
    /**
     * Counts (the *Times fields) and total durations (the *AllTime fields) are set separately;
     * neither is derived from the other here, so a count of 0 beside a nonzero total is stored as
     * given.
     */
    private int breathPauseTimes;
    private int breathPauseAllTime;
    private int fallAlseepAllTime;
    /**
     * Average, max and min rates are independent ints with their own setters; nothing enforces min
     * <= average <= max, and an int field cannot keep a fractional average, so any fraction is
     * dropped before the value reaches this object.
     */
    private int averageBreathRate;
    private int averageHeartBeatRate;
    private int bodyMovementTimes;
    private int heartBeatRateSlowAllTime;
    private int breathRateSlowAllTime;
    /**
     * The stage durations (deep, light, in sleep, wake) are stored one by one; this class does not
     * check that they add up to duration or to each other.
     */
    private int deepSleepAllTime;
    private int duration;
    private int heartBeatPauseTimes;
    private int heartBeatPauseAllTime;
    private int lightSleepAllTime;
    private int maxBreathRate;
    private int maxHeartBeatRate;
    private int wakeAndLeaveBedBeforeAllTime;
    private int minBreathRate;
    private int minHeartBeatRate;
    private int leaveBedTimes;
    private int leaveBedAllTime;
    private int inSleepAllTime;
    /**
     * A plain int; no range is enforced here, so any value the caller passes is kept.
     */
    private int sleepScore;
    private int heartBeatRateFastAllTime;
    private int breathRateFastAllTime;
    private int trunOverTimes;
    private int wakeAllTime;
    private int wakeTimes;
    /**
     * Stage shares are floats set on their own; no code here computes them from the stage
     * durations or checks that they add up to a whole, and their scale is whatever the caller
     * used.
     */
    private float deepSleepPerc;
    private float lightSleepPerc;
    private float inSleepPerc;
    private float wakeSleepPerc;
    /**
     * The md_ fields are shorts, so their setters take a short; passing an int needs a cast such
     * as (short) value, which keeps only the low 16 bits, e.g. (short) 40000 stores -25536.
     */
    private short md_body_move_decrease_scale;
    private short md_leave_bed_decrease_scale;
    private short md_wake_cnt_decrease_scale;
    private short md_start_time_decrease_scale;
    private short md_fall_asleep_time_decrease_scale;
    private short md_perc_deep_decrease_scale;
    private short md_sleep_time_decrease_scale;
    private short md_breath_stop_decrease_scale;
    private short md_heart_stop_decrease_scale;
    private short md_heart_high_decrease_scale;
    private short md_heart_low_decrease_scale;
    private short md_breath_high_decrease_scale;
    private short md_breath_low_decrease_scale;
    private short md_perc_effective_sleep_decrease_scale;
    private short md_sleep_time_increase_scale;
    /**
     * May stay null; toString then prints the text null in its place.
     */
    private String algorithmVer;
    /**
     * Stored as given; this class gives its values no meaning.
     */
    private int reportFlag;
    /**
     * Both time stamps are set separately and read back through their own getters; nothing here
     * orders them.
     */
    private int fallsleepTimeStamp;
    private int wakeupTimeStamp;
    /**
     * Stays null until setSleepCurveArray is called; its length is not tied to
     * sleepCurveStatusArray or to any other array.
     */
    private float[] sleepCurveArray;
    private short[] sleepCurveStatusArray;
    /**
     * The four int status arrays are replaced whole by their setters; nothing here checks that
     * their lengths match each other or the duration.
     */
    private int[] breathRateStatusAry;
    private int[] heartRateStatusAry;
    private int[] leftBedStatusAry;
    private int[] turnOverStatusAry;

    public void setBreathPauseTimes(int breathPauseTimes) {
        this.breathPauseTimes = breathPauseTimes;
    }

    public int getBreathPauseTimes() {
        return breathPauseTimes;
    }

    public void setBreathPauseAllTime(int breathPauseAllTime) {
        this.breathPauseAllTime = breathPauseAllTime;
    }

    public int getBreathPauseAllTime() {
        return breathPauseAllTime;
    }

    public void setFallAlseepAllTime(int fallAlseepAllTime) {
        this.fallAlseepAllTime = fallAlseepAllTime;
    }

    public int getFallAlseepAllTime() {
        return fallAlseepAllTime;
    }

    public void setAverageBreathRate(int averageBreathRate) {
        this.averageBreathRate = averageBreathRate;
    }

    public int getAverageBreathRate() {
        return averageBreathRate;
    }

    public void setAverageHeartBeatRate(int averageHeartBeatRate) {
        this.averageHeartBeatRate = averageHeartBeatRate;
    }

    public int getAverageHeartBeatRate() {
        return averageHeartBeatRate;
    }

    public void setBodyMovementTimes(int bodyMovementTimes) {
        this.bodyMovementTimes = bodyMovementTimes;
    }

    public int getBodyMovementTimes() {
        return bodyMovementTimes;
    }

    public void setHeartBeatRateSlowAllTime(int heartBeatRateSlowAllTime) {
        this.heartBeatRateSlowAllTime = heartBeatRateSlowAllTime;
    }

    public void setBreathRateSlowAllTime(int breathRateSlowAllTime) {
        this.breathRateSlowAllTime = breathRateSlowAllTime;
    }

    public void setDeepSleepAllTime(int deepSleepAllTime) {
        this.deepSleepAllTime = deepSleepAllTime;
    }

    public int getDeepSleepAllTime() {
        return deepSleepAllTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setHeartBeatPauseTimes(int heartBeatPauseTimes) {
        this.heartBeatPauseTimes = heartBeatPauseTimes;
    }

    public void setHeartBeatPauseAllTime(int heartBeatPauseAllTime) {
        this.heartBeatPauseAllTime = heartBeatPauseAllTime;
    }

    public void setLightSleepAllTime(int lightSleepAllTime) {
        this.lightSleepAllTime = lightSleepAllTime;
    }

    public int getLightSleepAllTime() {
        return lightSleepAllTime;
    }

    public void setMaxBreathRate(int maxBreathRate) {
        this.maxBreathRate = maxBreathRate;
    }

    public void setMaxHeartBeatRate(int maxHeartBeatRate) {
        this.maxHeartBeatRate = maxHeartBeatRate;
    }

    public void setWakeAndLeaveBedBeforeAllTime(int wakeAndLeaveBedBeforeAllTime) {
        this.wakeAndLeaveBedBeforeAllTime = wakeAndLeaveBedBeforeAllTime;
    }

    public void setMinBreathRate(int minBreathRate) {
        this.minBreathRate = minBreathRate;
    }

    public void setMinHeartBeatRate(int minHeartBeatRate) {
        this.minHeartBeatRate = minHeartBeatRate;
    }

    public void setLeaveBedTimes(int leaveBedTimes) {
        this.leaveBedTimes = leaveBedTimes;
    }

    public void setLeaveBedAllTime(int leaveBedAllTime) {
        this.leaveBedAllTime = leaveBedAllTime;
    }

    public void setInSleepAllTime(int inSleepAllTime) {
        this.inSleepAllTime = inSleepAllTime;
    }

    public int getInSleepAllTime() {
        return inSleepAllTime;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setHeartBeatRateFastAllTime(int heartBeatRateFastAllTime) {
        this.heartBeatRateFastAllTime = heartBeatRateFastAllTime;
    }

    public void setBreathRateFastAllTime(int breathRateFastAllTime) {
        this.breathRateFastAllTime = breathRateFastAllTime;
    }

    public void setTrunOverTimes(int trunOverTimes) {
        this.trunOverTimes = trunOverTimes;
    }

    public void setWakeAllTime(int wakeAllTime) {
        this.wakeAllTime = wakeAllTime;
    }

    public int getWakeAllTime() {
        return wakeAllTime;
    }

    public void setWakeTimes(int wakeTimes) {
        this.wakeTimes = wakeTimes;
    }

    public void setDeepSleepPerc(float deepSleepPerc) {
        this.deepSleepPerc = deepSleepPerc;
    }

    public void setLightSleepPerc(float lightSleepPerc) {
        this.lightSleepPerc = lightSleepPerc;
    }

    public void setInSleepPerc(float inSleepPerc) {
        this.inSleepPerc = inSleepPerc;
    }

    public void setWakeSleepPerc(float wakeSleepPerc) {
        this.wakeSleepPerc = wakeSleepPerc;
    }

    public void setMd_body_move_decrease_scale(short md_body_move_decrease_scale) {
        this.md_body_move_decrease_scale = md_body_move_decrease_scale;
    }

    public void setMd_leave_bed_decrease_scale(short md_leave_bed_decrease_scale) {
        this.md_leave_bed_decrease_scale = md_leave_bed_decrease_scale;
    }

    public void setMd_wake_cnt_decrease_scale(short md_wake_cnt_decrease_scale) {
        this.md_wake_cnt_decrease_scale = md_wake_cnt_decrease_scale;
    }

    public void setMd_start_time_decrease_scale(short md_start_time_decrease_scale) {
        this.md_start_time_decrease_scale = md_start_time_decrease_scale;
    }

    public void setMd_fall_asleep_time_decrease_scale(short md_fall_asleep_time_decrease_scale) {
        this.md_fall_asleep_time_decrease_scale = md_fall_asleep_time_decrease_scale;
    }

    public void setMd_perc_deep_decrease_scale(short md_perc_deep_decrease_scale) {
        this.md_perc_deep_decrease_scale = md_perc_deep_decrease_scale;
    }

    public void setMd_sleep_time_decrease_scale(short md_sleep_time_decrease_scale) {
        this.md_sleep_time_decrease_scale = md_sleep_time_decrease_scale;
    }

    public void setMd_breath_stop_decrease_scale(short md_breath_stop_decrease_scale) {
        this.md_breath_stop_decrease_scale = md_breath_stop_decrease_scale;
    }

    public void setMd_heart_stop_decrease_scale(short md_heart_stop_decrease_scale) {
        this.md_heart_stop_decrease_scale = md_heart_stop_decrease_scale;
    }

    public void setMd_heart_high_decrease_scale(short md_heart_high_decrease_scale) {
        this.md_heart_high_decrease_scale = md_heart_high_decrease_scale;
    }

    public void setMd_heart_low_decrease_scale(short md_heart_low_decrease_scale) {
        this.md_heart_low_decrease_scale = md_heart_low_decrease_scale;
    }

    public void setMd_breath_high_decrease_scale(short md_breath_high_decrease_scale) {
        this.md_breath_high_decrease_scale = md_breath_high_decrease_scale;
    }

    public void setMd_breath_low_decrease_scale(short md_breath_low_decrease_scale) {
        this.md_breath_low_decrease_scale = md_breath_low_decrease_scale;
    }

    public void setMd_perc_effective_sleep_decrease_scale(short md_perc_effective_sleep_decrease_scale) {
        this.md_perc_effective_sleep_decrease_scale = md_perc_effective_sleep_decrease_scale;
    }

    public void setMd_sleep_time_increase_scale(short md_sleep_time_increase_scale) {
        this.md_sleep_time_increase_scale = md_sleep_time_increase_scale;
    }

    public void setAlgorithmVer(String algorithmVer) {
        this.algorithmVer = algorithmVer;
    }

    public void setReportFlag(int reportFlag) {
        this.reportFlag = reportFlag;
    }

    public void setFallsleepTimeStamp(int fallsleepTimeStamp) {
        this.fallsleepTimeStamp = fallsleepTimeStamp;
    }

    /**
     * Returns 0 if setFallsleepTimeStamp was never called, which callers cannot tell apart from a
     * real stamp of 0.
     */
    public int getFallsleepTimeStamp() {
        return fallsleepTimeStamp;
    }

    public void setWakeupTimeStamp(int wakeupTimeStamp) {
        this.wakeupTimeStamp = wakeupTimeStamp;
    }

    public int getWakeupTimeStamp() {
        return wakeupTimeStamp;
    }

    public void setSleepCurveArray(float[] sleepCurveArray) {
        this.sleepCurveArray = sleepCurveArray;
    }

    public void setSleepCurveStatusArray(short[] sleepCurveStatusArray) {
        this.sleepCurveStatusArray = sleepCurveStatusArray;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into the result change this object's
     * status curve; returns null if setSleepCurveStatusArray was never called.
     */
    public short[] getSleepCurveStatusArray() {
        return sleepCurveStatusArray;
    }

    public void setBreathRateStatusAry(int[] breathRateStatusAry) {
        this.breathRateStatusAry = breathRateStatusAry;
    }

    public void setHeartRateStatusAry(int[] heartRateStatusAry) {
        this.heartRateStatusAry = heartRateStatusAry;
    }

    public void setLeftBedStatusAry(int[] leftBedStatusAry) {
        this.leftBedStatusAry = leftBedStatusAry;
    }

    public void setTurnOverStatusAry(int[] turnOverStatusAry) {
        this.turnOverStatusAry = turnOverStatusAry;
    }

    /**
     * Reports only the version, score, duration and two sleep-stage totals, e.g. a fresh object
     * gives Analysis{algorithmVer=null, sleepScore=0, duration=0, deepSleepAllTime=0,
     * lightSleepAllTime=0}; arrays and all other fields are left out.
     */
    @Override
    public String toString() {
        return "Analysis{algorithmVer=" + algorithmVer + ", sleepScore=" + sleepScore + ", duration=" + duration + ", deepSleepAllTime=" + deepSleepAllTime + ", lightSleepAllTime=" + lightSleepAllTime + "}";
    }
}

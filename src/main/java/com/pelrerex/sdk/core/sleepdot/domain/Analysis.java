/*
 * Carries a night's analysis as plain fields that are set one by one through the setters, and no
 * setter checks its input. A field that is never set keeps Java's default (0, 0f or null), so a
 * zero read back cannot be told apart from a value that was never filled. The array setters keep
 * the caller's array itself, not a copy, so later changes to that array show through this object.
 */
package com.pelrerex.sdk.core.sleepdot.domain;

/** The analysis of a night (durations in minutes, time stamps in seconds), as the sleep algorithm fills it. */
public class Analysis {
    private int algorithmVer;
    private int fallAlseepAllTime;
    private int sleepScore;
    private int duration;
    private int sleepEfficient;
    private int motionfreqLevel;
    /**
     * The three per-night curves are stored as given. Nothing here ties their lengths to duration
     * or to each other, so a reader should check each length before indexing.
     */
    private float[] sleepCurveArray;
    private short[] sleepCurveStatusArray;
    private int[] motionIntensityArray;
    private int wakeTimes;
    private int wakeAllTime;
    /**
     * The four percentages are floats kept exactly as set; nothing here makes them add up to a
     * whole or keeps them within a range.
     */
    private float deepSleepPerc;
    private float inSleepPerc;
    private float lightSleepPerc;
    private float wakeSleepPerc;
    /**
     * These minute totals are held as int, and the getters return them unchanged, with no rounding
     * or change of unit.
     */
    private int deepSleepAllTime;
    private int wakeAndLeaveBedBeforeAllTime;
    private int lightSleepAllTime;
    private int inSleepAllTime;
    /**
     * The md_ values are Java shorts, so each holds only -32768 to 32767. The setters take a
     * short, so any narrowing from a wider value happens at the caller.
     */
    private short md_sleep_time_increase_scale;
    private short md_sleep_time_decrease_scale;
    private short md_fall_asleep_time_decrease_scale;
    private short md_wake_cnt_decrease_scale;
    private short md_sleep_efficiency_decrease_scale;
    private short md_perc_effective_sleep_decrease_scale;
    private short md_body_move_decrease_scale;
    private short md_start_time_decrease_scale;
    /**
     * Stored as any int; this class gives no value a meaning.
     */
    private int reportFlag;
    /**
     * These are seconds. Multiply by 1000L before building a millisecond time, because multiplying
     * by the int 1000 overflows once a stamp passes 2147483 s; for example, 3000000 s becomes
     * 3000000000 ms, which is beyond the int range.
     */
    private int fallsleepTimeStamp;
    private int wakeupTimeStamp;

    public void setAlgorithmVer(int algorithmVer) {
        this.algorithmVer = algorithmVer;
    }

    public int getFallAlseepAllTime() {
        return fallAlseepAllTime;
    }

    public void setFallAlseepAllTime(int fallAlseepAllTime) {
        this.fallAlseepAllTime = fallAlseepAllTime;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSleepEfficient(int sleepEfficient) {
        this.sleepEfficient = sleepEfficient;
    }

    public void setMotionfreqLevel(int motionfreqLevel) {
        this.motionfreqLevel = motionfreqLevel;
    }

    /**
     * Keeps the reference, so the array passed in is the one later read, and filling it after this
     * call still changes this object.
     */
    public void setSleepCurveArray(float[] sleepCurveArray) {
        this.sleepCurveArray = sleepCurveArray;
    }

    public void setSleepCurveStatusArray(short[] sleepCurveStatusArray) {
        this.sleepCurveStatusArray = sleepCurveStatusArray;
    }

    public void setMotionIntensityArray(int[] motionIntensityArray) {
        this.motionIntensityArray = motionIntensityArray;
    }

    public void setWakeTimes(int wakeTimes) {
        this.wakeTimes = wakeTimes;
    }

    public int getWakeAllTime() {
        return wakeAllTime;
    }

    public void setWakeAllTime(int wakeAllTime) {
        this.wakeAllTime = wakeAllTime;
    }

    public void setDeepSleepPerc(float deepSleepPerc) {
        this.deepSleepPerc = deepSleepPerc;
    }

    public void setInSleepPerc(float inSleepPerc) {
        this.inSleepPerc = inSleepPerc;
    }

    public void setLightSleepPerc(float lightSleepPerc) {
        this.lightSleepPerc = lightSleepPerc;
    }

    public void setWakeSleepPerc(float wakeSleepPerc) {
        this.wakeSleepPerc = wakeSleepPerc;
    }

    public int getDeepSleepAllTime() {
        return deepSleepAllTime;
    }

    public void setDeepSleepAllTime(int deepSleepAllTime) {
        this.deepSleepAllTime = deepSleepAllTime;
    }

    public int getWakeAndLeaveBedBeforeAllTime() {
        return wakeAndLeaveBedBeforeAllTime;
    }

    public void setWakeAndLeaveBedBeforeAllTime(int wakeAndLeaveBedBeforeAllTime) {
        this.wakeAndLeaveBedBeforeAllTime = wakeAndLeaveBedBeforeAllTime;
    }

    public int getLightSleepAllTime() {
        return lightSleepAllTime;
    }

    public void setLightSleepAllTime(int lightSleepAllTime) {
        this.lightSleepAllTime = lightSleepAllTime;
    }

    public int getInSleepAllTime() {
        return inSleepAllTime;
    }

    public void setInSleepAllTime(int inSleepAllTime) {
        this.inSleepAllTime = inSleepAllTime;
    }

    public void setMd_sleep_time_increase_scale(short md_sleep_time_increase_scale) {
        this.md_sleep_time_increase_scale = md_sleep_time_increase_scale;
    }

    public void setMd_sleep_time_decrease_scale(short md_sleep_time_decrease_scale) {
        this.md_sleep_time_decrease_scale = md_sleep_time_decrease_scale;
    }

    public void setMd_fall_asleep_time_decrease_scale(short md_fall_asleep_time_decrease_scale) {
        this.md_fall_asleep_time_decrease_scale = md_fall_asleep_time_decrease_scale;
    }

    public void setMd_wake_cnt_decrease_scale(short md_wake_cnt_decrease_scale) {
        this.md_wake_cnt_decrease_scale = md_wake_cnt_decrease_scale;
    }

    public void setMd_sleep_efficiency_decrease_scale(short md_sleep_efficiency_decrease_scale) {
        this.md_sleep_efficiency_decrease_scale = md_sleep_efficiency_decrease_scale;
    }

    public void setMd_perc_effective_sleep_decrease_scale(short md_perc_effective_sleep_decrease_scale) {
        this.md_perc_effective_sleep_decrease_scale = md_perc_effective_sleep_decrease_scale;
    }

    /**
     * Returns the short as stored; widening it to int keeps its sign.
     */
    public short getMd_body_move_decrease_scale() {
        return md_body_move_decrease_scale;
    }

    public void setMd_body_move_decrease_scale(short md_body_move_decrease_scale) {
        this.md_body_move_decrease_scale = md_body_move_decrease_scale;
    }

    public void setMd_start_time_decrease_scale(short md_start_time_decrease_scale) {
        this.md_start_time_decrease_scale = md_start_time_decrease_scale;
    }

    public void setReportFlag(int reportFlag) {
        this.reportFlag = reportFlag;
    }

    public int getFallsleepTimeStamp() {
        return fallsleepTimeStamp;
    }

    /**
     * Nothing checks that this precedes wakeupTimeStamp; both are stored exactly as given.
     */
    public void setFallsleepTimeStamp(int fallsleepTimeStamp) {
        this.fallsleepTimeStamp = fallsleepTimeStamp;
    }

    public int getWakeupTimeStamp() {
        return wakeupTimeStamp;
    }

    public void setWakeupTimeStamp(int wakeupTimeStamp) {
        this.wakeupTimeStamp = wakeupTimeStamp;
    }
}

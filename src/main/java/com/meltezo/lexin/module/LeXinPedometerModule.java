/*
 * Stores pedometer data as plain fields on top of the two inherited LeXinBLEModule values, grouped
 * by name into brisk walk, run and Base_Null values for steps, distance, calories and exercise
 * timing, plus sleep stage timings, heart rates and clock values. Every setter stores its argument
 * as given and every getter returns it, so no field is derived from another; the Base_Null step,
 * distance and calorie values are not summed from the brisk walk and run groups, and the caller
 * fills each one. Numbers start at 0 and the three String clocks at an empty string.
 */
package com.meltezo.lexin.module;

public class LeXinPedometerModule extends LeXinBLEModule {
    /**
     * Brisk walk group of exercise timing, calories, distance and steps; it is independent of the
     * run and Base_Null fields that share these suffixes.
     */
    private long Base_BriskWalk_TimingM_Exercise;
    /**
     * Calories are double in every group while distance and step counts are long, so a calorie
     * value of 12.5 keeps its half but a distance holds only whole units.
     */
    private double Base_BriskWalk_Value_Cal;
    private long Base_BriskWalk_Value_Distance;
    private long Base_BriskWalk_Value_StepValue;
    /**
     * Start and end clocks are separate longs and are never compared; any span is left to the
     * caller, e.g. end 5400 minus start 1800 gives 3600 in whatever unit both use.
     */
    private long Base_Null_Clock_End;
    /**
     * Initialised to an empty string so the getter returns non-null until set; passing null to the
     * setter later makes the getter return null.
     */
    private String Base_Null_Clock_Exercise = "";
    private String Base_Null_Clock_HeartRate = "";
    private String Base_Null_Clock_Sleep = "";
    private long Base_Null_Clock_Start;
    /**
     * Each sleep stage has a TimingH and a TimingM field written by separate setters; neither is
     * computed from the other, so a caller must set both for a stage.
     */
    private long Base_Null_TimingH_DeepSleep;
    private long Base_Null_TimingH_LightSleep;
    private long Base_Null_TimingH_Sober;
    private long Base_Null_TimingM_DeepSleep;
    private long Base_Null_TimingM_LightSleep;
    private long Base_Null_TimingM_Sober;
    private long Base_Null_Value_AOE;
    private double Base_Null_Value_Cal;
    /**
     * Daily high and low heart rates are kept as passed, with no check that high is at least low
     * and no link to the single heart rate value below.
     */
    private long Base_Null_Value_DailyHighHeartRate;
    private long Base_Null_Value_DailyLowHeartRate;
    private long Base_Null_Value_Distance;
    /**
     * A long here, while LeXinBloodPressureModule keeps heart rate as a double, so values cannot
     * be assigned across without a cast.
     */
    private long Base_Null_Value_HeartRate;
    private long Base_Null_Value_Sleep;
    private long Base_Null_Value_StepValue;
    /**
     * Run group mirrors the brisk walk group field for field, with the same long and double types.
     */
    private long Base_Run_TimingM_Exercise;
    private double Base_Run_Value_Cal;
    private long Base_Run_Value_Distance;
    private long Base_Run_Value_StepValue;

    /**
     * Getters return the stored field unchanged, reading 0 for long and 0.0 for double fields
     * whose setter has not run.
     */
    public long getBase_BriskWalk_TimingM_Exercise() {
        return Base_BriskWalk_TimingM_Exercise;
    }

    public double getBase_BriskWalk_Value_Cal() {
        return Base_BriskWalk_Value_Cal;
    }

    public long getBase_BriskWalk_Value_Distance() {
        return Base_BriskWalk_Value_Distance;
    }

    public long getBase_BriskWalk_Value_StepValue() {
        return Base_BriskWalk_Value_StepValue;
    }

    public long getBase_Null_Clock_End() {
        return Base_Null_Clock_End;
    }

    public long getBase_Null_Clock_Start() {
        return Base_Null_Clock_Start;
    }

    public long getBase_Null_TimingH_DeepSleep() {
        return Base_Null_TimingH_DeepSleep;
    }

    public long getBase_Null_TimingH_LightSleep() {
        return Base_Null_TimingH_LightSleep;
    }

    public long getBase_Null_TimingH_Sober() {
        return Base_Null_TimingH_Sober;
    }

    public long getBase_Null_TimingM_DeepSleep() {
        return Base_Null_TimingM_DeepSleep;
    }

    public long getBase_Null_TimingM_LightSleep() {
        return Base_Null_TimingM_LightSleep;
    }

    public long getBase_Null_TimingM_Sober() {
        return Base_Null_TimingM_Sober;
    }

    public long getBase_Null_Value_AOE() {
        return Base_Null_Value_AOE;
    }

    public long getBase_Null_Value_DailyHighHeartRate() {
        return Base_Null_Value_DailyHighHeartRate;
    }

    public long getBase_Null_Value_DailyLowHeartRate() {
        return Base_Null_Value_DailyLowHeartRate;
    }

    public long getBase_Null_Value_HeartRate() {
        return Base_Null_Value_HeartRate;
    }

    public long getBase_Null_Value_Sleep() {
        return Base_Null_Value_Sleep;
    }

    public long getBase_Null_Value_StepValue() {
        return Base_Null_Value_StepValue;
    }

    public long getBase_Run_TimingM_Exercise() {
        return Base_Run_TimingM_Exercise;
    }

    public double getBase_Run_Value_Cal() {
        return Base_Run_Value_Cal;
    }

    public long getBase_Run_Value_Distance() {
        return Base_Run_Value_Distance;
    }

    public long getBase_Run_Value_StepValue() {
        return Base_Run_Value_StepValue;
    }

    /**
     * String clock getters return an empty string until a setter replaces it, and null if null was
     * passed.
     */
    public String getBase_Null_Clock_Exercise() {
        return Base_Null_Clock_Exercise;
    }

    public String getBase_Null_Clock_HeartRate() {
        return Base_Null_Clock_HeartRate;
    }

    public String getBase_Null_Clock_Sleep() {
        return Base_Null_Clock_Sleep;
    }

    public double getBase_Null_Value_Cal() {
        return Base_Null_Value_Cal;
    }

    public long getBase_Null_Value_Distance() {
        return Base_Null_Value_Distance;
    }

    /**
     * Setters store the argument as given, with no range, sign or null check, so a negative count
     * or a null clock is kept.
     */
    public void setBase_Null_Value_Cal(double base_Null_Value_Cal) {
        Base_Null_Value_Cal = base_Null_Value_Cal;
    }

    public void setBase_Null_Value_Distance(long base_Null_Value_Distance) {
        Base_Null_Value_Distance = base_Null_Value_Distance;
    }

    public void setBase_BriskWalk_TimingM_Exercise(long base_BriskWalk_TimingM_Exercise) {
        Base_BriskWalk_TimingM_Exercise = base_BriskWalk_TimingM_Exercise;
    }

    public void setBase_BriskWalk_Value_Cal(double base_BriskWalk_Value_Cal) {
        Base_BriskWalk_Value_Cal = base_BriskWalk_Value_Cal;
    }

    public void setBase_BriskWalk_Value_Distance(long base_BriskWalk_Value_Distance) {
        Base_BriskWalk_Value_Distance = base_BriskWalk_Value_Distance;
    }

    public void setBase_BriskWalk_Value_StepValue(long base_BriskWalk_Value_StepValue) {
        Base_BriskWalk_Value_StepValue = base_BriskWalk_Value_StepValue;
    }

    public void setBase_Null_Clock_End(long base_Null_Clock_End) {
        Base_Null_Clock_End = base_Null_Clock_End;
    }

    public void setBase_Null_Clock_Exercise(String base_Null_Clock_Exercise) {
        Base_Null_Clock_Exercise = base_Null_Clock_Exercise;
    }

    public void setBase_Null_Clock_HeartRate(String base_Null_Clock_HeartRate) {
        Base_Null_Clock_HeartRate = base_Null_Clock_HeartRate;
    }

    public void setBase_Null_Clock_Sleep(String base_Null_Clock_Sleep) {
        Base_Null_Clock_Sleep = base_Null_Clock_Sleep;
    }

    public void setBase_Null_Clock_Start(long base_Null_Clock_Start) {
        Base_Null_Clock_Start = base_Null_Clock_Start;
    }

    public void setBase_Null_TimingH_DeepSleep(long base_Null_TimingH_DeepSleep) {
        Base_Null_TimingH_DeepSleep = base_Null_TimingH_DeepSleep;
    }

    public void setBase_Null_TimingH_LightSleep(long base_Null_TimingH_LightSleep) {
        Base_Null_TimingH_LightSleep = base_Null_TimingH_LightSleep;
    }

    public void setBase_Null_TimingH_Sober(long base_Null_TimingH_Sober) {
        Base_Null_TimingH_Sober = base_Null_TimingH_Sober;
    }

    /**
     * Setters may run in any order: each writes only its own field, so setting Sober minutes
     * before deep and light sleep minutes changes nothing else.
     */
    public void setBase_Null_TimingM_Sober(long base_Null_TimingM_Sober) {
        Base_Null_TimingM_Sober = base_Null_TimingM_Sober;
    }

    public void setBase_Null_TimingM_DeepSleep(long base_Null_TimingM_DeepSleep) {
        Base_Null_TimingM_DeepSleep = base_Null_TimingM_DeepSleep;
    }

    public void setBase_Null_TimingM_LightSleep(long base_Null_TimingM_LightSleep) {
        Base_Null_TimingM_LightSleep = base_Null_TimingM_LightSleep;
    }

    public void setBase_Null_Value_AOE(long base_Null_Value_AOE) {
        Base_Null_Value_AOE = base_Null_Value_AOE;
    }

    public void setBase_Null_Value_DailyHighHeartRate(long base_Null_Value_DailyHighHeartRate) {
        Base_Null_Value_DailyHighHeartRate = base_Null_Value_DailyHighHeartRate;
    }

    public void setBase_Null_Value_DailyLowHeartRate(long base_Null_Value_DailyLowHeartRate) {
        Base_Null_Value_DailyLowHeartRate = base_Null_Value_DailyLowHeartRate;
    }

    public void setBase_Null_Value_HeartRate(long base_Null_Value_HeartRate) {
        Base_Null_Value_HeartRate = base_Null_Value_HeartRate;
    }

    public void setBase_Null_Value_Sleep(long base_Null_Value_Sleep) {
        Base_Null_Value_Sleep = base_Null_Value_Sleep;
    }

    public void setBase_Null_Value_StepValue(long base_Null_Value_StepValue) {
        Base_Null_Value_StepValue = base_Null_Value_StepValue;
    }

    public void setBase_Run_TimingM_Exercise(long base_Run_TimingM_Exercise) {
        Base_Run_TimingM_Exercise = base_Run_TimingM_Exercise;
    }

    public void setBase_Run_Value_Cal(double base_Run_Value_Cal) {
        Base_Run_Value_Cal = base_Run_Value_Cal;
    }

    public void setBase_Run_Value_Distance(long base_Run_Value_Distance) {
        Base_Run_Value_Distance = base_Run_Value_Distance;
    }

    public void setBase_Run_Value_StepValue(long base_Run_Value_StepValue) {
        Base_Run_Value_StepValue = base_Run_Value_StepValue;
    }
}

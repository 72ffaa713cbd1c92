package com.htsmart.wristband.bean;

/**
 * Stand-in for the HTSmart wristband SDK (com.htsmart.wristband / cn.imengya.bluetoothle, a vendor jar no registry serves): today's totals (sleep minutes, steps, calories, distance).
 */
public class TodayTotalData {

    private int deepSleep;
    private int lightSleep;
    private int steps;
    private float calories;
    private float distance;

    public TodayTotalData(int deepSleep, int lightSleep, int steps, float calories, float distance) {
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public int getSteps() {
        return steps;
    }

    public float getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }
}

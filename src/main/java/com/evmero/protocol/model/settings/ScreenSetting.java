/*
 * Holds six integer screen values: three lightness levels, a light time, an enable value and an
 * off time. Every value, including the enable value, is an int rather than a boolean, and none is
 * range-checked.
 */
package com.evmero.protocol.model.settings;

public class ScreenSetting {
    private int lightnessUnconverse;
    private int lightnessHandAndDown;
    private int lightnessHandDownUp;
    private int lightTime;
    /**
     * Kept as an int, so any number, not just 0 or 1, can be stored here.
     */
    private int lightEnable;
    private int offTime;

    /**
     * All six ints start at 0.
     */
    public ScreenSetting() {
    }

    /**
     * All six arguments are ints taken in field order, so swapping two of them still compiles and
     * silently stores the values in the wrong fields.
     */
    public ScreenSetting(int lightnessUnconverse, int lightnessHandAndDown, int lightnessHandDownUp, int lightTime, int lightEnable, int offTime) {
        this.lightnessUnconverse = lightnessUnconverse;
        this.lightnessHandAndDown = lightnessHandAndDown;
        this.lightnessHandDownUp = lightnessHandDownUp;
        this.lightTime = lightTime;
        this.lightEnable = lightEnable;
        this.offTime = offTime;
    }

    public int getLightnessUnconverse() {
        return lightnessUnconverse;
    }

    /**
     * Each lightness setter accepts any int, including negatives; no bounds are applied.
     */
    public void setLightnessUnconverse(int lightnessUnconverse) {
        this.lightnessUnconverse = lightnessUnconverse;
    }

    public int getLightnessHandAndDown() {
        return lightnessHandAndDown;
    }

    public void setLightnessHandAndDown(int lightnessHandAndDown) {
        this.lightnessHandAndDown = lightnessHandAndDown;
    }

    public int getLightnessHandDownUp() {
        return lightnessHandDownUp;
    }

    public void setLightnessHandDownUp(int lightnessHandDownUp) {
        this.lightnessHandDownUp = lightnessHandDownUp;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public int getLightEnable() {
        return lightEnable;
    }

    public void setLightEnable(int lightEnable) {
        this.lightEnable = lightEnable;
    }

    public int getOffTime() {
        return offTime;
    }

    public void setOffTime(int offTime) {
        this.offTime = offTime;
    }

    @Override
    public String toString() {
        // Prints the fields in constructor order, which helps spot swapped arguments.
        return "ScreenSetting{" +
                "lightnessUnconverse=" + lightnessUnconverse +
                ", lightnessHandAndDown=" + lightnessHandAndDown +
                ", lightnessHandDownUp=" + lightnessHandDownUp +
                ", lightTime=" + lightTime +
                ", lightEnable=" + lightEnable +
                ", offTime=" + offTime +
                '}';
    }
}

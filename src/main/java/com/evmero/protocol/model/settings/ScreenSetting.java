package com.evmero.protocol.model.settings;

public class ScreenSetting {
    private int arg0;
    private int arg1;
    private int arg2;
    private int arg3;
    private int arg4;
    private int arg5;
    private int lightnessUnconverse;
    private int lightnessHandAndDown;
    private int lightnessHandDownUp;
    private int lightTime;
    private int lightEnable;
    private int offTime;

    public ScreenSetting() {
    }

    public ScreenSetting(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    public int getArg0() {
        return arg0;
    }

    public void setArg0(int arg0) {
        this.arg0 = arg0;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public int getArg3() {
        return arg3;
    }

    public void setArg3(int arg3) {
        this.arg3 = arg3;
    }

    public int getArg4() {
        return arg4;
    }

    public void setArg4(int arg4) {
        this.arg4 = arg4;
    }

    public int getArg5() {
        return arg5;
    }

    public void setArg5(int arg5) {
        this.arg5 = arg5;
    }

    public int getLightnessUnconverse() {
        return lightnessUnconverse;
    }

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
        return "ScreenSetting{" +
                "arg0=" + arg0 +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", arg4=" + arg4 +
                ", arg5=" + arg5 +
                ", lightnessUnconverse=" + lightnessUnconverse +
                ", lightnessHandAndDown=" + lightnessHandAndDown +
                ", lightnessHandDownUp=" + lightnessHandDownUp +
                ", lightTime=" + lightTime +
                ", lightEnable=" + lightEnable +
                ", offTime=" + offTime +
                '}';
    }
}

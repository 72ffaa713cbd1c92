/*
 * Stand-in for the output record of the vendor's native SleepDot sleep algorithm (com.medica.xiangshui.jni,
 * proprietary, not available). The stand-in AlgorithmUtils never produces one; the getters are those its callers read.
 */
package com.medica.xiangshui.jni.sleepdot;

/**
 * These private fields have no setter or constructor, so any instance made in this stub gives zero
 * from every number getter and null from every array getter; the native SleepDot algorithm fills
 * them with its results.
 */
public class SleepDotAlgorithmOut {
    private int flaginvalid;
    private int offsetMS;
    private int monitormins;
    private int[] motion_intensity;
    private int[] sleep_stage;
    private float[] sleep_curve;
    private short[] sleep_event;
    private int analysVer;
    private int latencymins;
    private int sleepscore;
    private int getupwakemins;
    private int sleepefficient;
    private int motionfreq;
    private int waketimesdurs;
    private int wakeminsdurs;
    private float deeppercent;
    private float transpercent;
    private float lightpercent;
    private float wakepercent;
    private int deepmins;
    private int wakemins;
    private int lightmins;
    private int transmins;
    private int markitem01;
    private short markitem02;
    private short markitem03;
    private short markitem04;
    private short markitem05;
    private short markitem06;
    private short markitem07;

    public int getFlaginvalid() {
        return flaginvalid;
    }

    public int getOffsetMS() {
        return offsetMS;
    }

    public int getMonitormins() {
        return monitormins;
    }

    public int[] getMotion_intensity() {
        return motion_intensity;
    }

    public int[] getSleep_stage() {
        return sleep_stage;
    }

    public float[] getSleep_curve() {
        return sleep_curve;
    }

    public short[] getSleep_event() {
        return sleep_event;
    }

    public int getAnalysVer() {
        return analysVer;
    }

    public int getLatencymins() {
        return latencymins;
    }

    public int getSleepscore() {
        return sleepscore;
    }

    public int getGetupwakemins() {
        return getupwakemins;
    }

    public int getSleepefficient() {
        return sleepefficient;
    }

    public int getMotionfreq() {
        return motionfreq;
    }

    public int getWaketimesdurs() {
        return waketimesdurs;
    }

    public int getWakeminsdurs() {
        return wakeminsdurs;
    }

    public float getDeeppercent() {
        return deeppercent;
    }

    public float getTranspercent() {
        return transpercent;
    }

    public float getLightpercent() {
        return lightpercent;
    }

    public float getWakepercent() {
        return wakepercent;
    }

    public int getDeepmins() {
        return deepmins;
    }

    public int getWakemins() {
        return wakemins;
    }

    public int getLightmins() {
        return lightmins;
    }

    public int getTransmins() {
        return transmins;
    }

    public int getMarkitem01() {
        return markitem01;
    }

    public short getMarkitem02() {
        return markitem02;
    }

    public short getMarkitem03() {
        return markitem03;
    }

    public short getMarkitem04() {
        return markitem04;
    }

    public short getMarkitem05() {
        return markitem05;
    }

    public short getMarkitem06() {
        return markitem06;
    }

    public short getMarkitem07() {
        return markitem07;
    }
}

/*
 * Plain holder of seven body-composition values, each a double that stays 0.0 until its setter is
 * called; nothing is checked or converted.
 */
package com.zalsarel.android.api.net.dto;

/** Body composition the MO cloud computes for one weighing; weight in grams. */
public class DTOPersonalAnalyticsData {
    /**
     * Grams, unlike the kilograms of WeightStateListener.onWeighting, so a stored 72500 is 72.5 kg
     * on the live display.
     */
    private double weight;
    private double basalMetabolism;
    private double bfp;
    private double bmi;
    private double bodyBone;
    private double bodyMuscle;
    private double bodyWater;

    /**
     * Getters return the stored value unchanged, so a value never set comes back as 0.0 rather
     * than as missing.
     */
    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public double getBasalMetabolism() { return basalMetabolism; }
    public void setBasalMetabolism(double basalMetabolism) { this.basalMetabolism = basalMetabolism; }
    public double getBfp() { return bfp; }
    public void setBfp(double bfp) { this.bfp = bfp; }
    public double getBmi() { return bmi; }
    public void setBmi(double bmi) { this.bmi = bmi; }
    public double getBodyBone() { return bodyBone; }
    public void setBodyBone(double bodyBone) { this.bodyBone = bodyBone; }
    public double getBodyMuscle() { return bodyMuscle; }
    public void setBodyMuscle(double bodyMuscle) { this.bodyMuscle = bodyMuscle; }
    public double getBodyWater() { return bodyWater; }
    public void setBodyWater(double bodyWater) { this.bodyWater = bodyWater; }
}

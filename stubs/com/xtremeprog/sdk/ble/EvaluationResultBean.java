/*
 * No field has a setter; the constructor takes all seven floats in declaration order, and each
 * getter returns one unchanged.
 */
package com.xtremeprog.sdk.ble;

/**
 * Stand-in for the xtremeprog BLE SDK with the body-scale codec (com.xtremeprog.sdk.ble, a vendor jar no registry serves): a decoded body-composition result.
 */
public class EvaluationResultBean {

    private float weight;
    private float boneWeight;
    private float fatWeight;
    private float muscleWeight;
    private float waterWeight;
    private float bmr;
    private float bmi;

    public EvaluationResultBean(float weight, float boneWeight, float fatWeight, float muscleWeight, float waterWeight, float bmr, float bmi) {
        this.weight = weight;
        this.boneWeight = boneWeight;
        this.fatWeight = fatWeight;
        this.muscleWeight = muscleWeight;
        this.waterWeight = waterWeight;
        this.bmr = bmr;
        this.bmi = bmi;
    }

    public float getWeight() {
        return weight;
    }

    public float getBoneWeight() {
        return boneWeight;
    }

    public float getFatWeight() {
        return fatWeight;
    }

    public float getMuscleWeight() {
        return muscleWeight;
    }

    public float getWaterWeight() {
        return waterWeight;
    }

    public float getBmr() {
        return bmr;
    }

    public float getBmi() {
        return bmi;
    }
}

package com.hcoor.sdk;

/**
 * Stand-in for the Hcoor body-scale SDK (com.hcoor.sdk, a vendor aar no registry serves): a body-composition result of the scale (weight kg, bone kg, fat %, water %, muscle %, BMR kcal).
 */
public class BodyInfo {

    public float weight;
    public float bone;
    public float inFat;
    public float water;
    public float muscle;
    public float bmr;

    @Override
    public String toString() {
        return "BodyInfo{weight=" + weight + ", bone=" + bone + ", inFat=" + inFat + ", water=" + water
                + ", muscle=" + muscle + ", bmr=" + bmr + "}";
    }
}

/*
 * Holder for one body-composition measurement that adds six float fields to MiaoHealthModule, each
 * stored and read back through a plain getter and setter. No field is computed from another, so a
 * caller must set every value it wants reported. The object carries no units or ranges of its own.
 */
package com.meltezo.miaohealth.module.slim;

import com.meltezo.miaohealth.module.MiaoHealthModule;

public class SlimModule extends MiaoHealthModule {
    /**
     *   体脂含量
     */
    private  float Base_Null_Percent_BodyFatRate;
    /**
     *   骨骼肌含量
     */
    private  float Base_Null_ValueChar_Muscle;
    /**
     *   水分
     */
    private  float Base_Null_ValueChar_Moisture;
    /**
     *   卡路里
     */
    private  float Base_Null_ValueChar_Consumption;
    /**
     *   骨含量
     */
    private  float Base_Null_ValueChar_Bone;
    /**
     *   体重
     */
    private  float Base_Null_ValueChar_Weight;

    public float getBase_Null_Percent_BodyFatRate() {
        return Base_Null_Percent_BodyFatRate;
    }

    /**
     * Stored as given; nothing converts it or checks that it falls between 0 and 100.
     */
    public void setBase_Null_Percent_BodyFatRate(float base_Null_Percent_BodyFatRate) {
        Base_Null_Percent_BodyFatRate = base_Null_Percent_BodyFatRate;
    }

    public float getBase_Null_ValueChar_Muscle() {
        return Base_Null_ValueChar_Muscle;
    }

    public void setBase_Null_ValueChar_Muscle(float base_Null_ValueChar_Muscle) {
        Base_Null_ValueChar_Muscle = base_Null_ValueChar_Muscle;
    }

    public float getBase_Null_ValueChar_Moisture() {
        return Base_Null_ValueChar_Moisture;
    }

    public void setBase_Null_ValueChar_Moisture(float base_Null_ValueChar_Moisture) {
        Base_Null_ValueChar_Moisture = base_Null_ValueChar_Moisture;
    }

    public float getBase_Null_ValueChar_Consumption() {
        return Base_Null_ValueChar_Consumption;
    }

    /**
     * Held as a float like the others, so fractional values are kept.
     */
    public void setBase_Null_ValueChar_Consumption(float base_Null_ValueChar_Consumption) {
        Base_Null_ValueChar_Consumption = base_Null_ValueChar_Consumption;
    }

    public float getBase_Null_ValueChar_Bone() {
        return Base_Null_ValueChar_Bone;
    }

    public void setBase_Null_ValueChar_Bone(float base_Null_ValueChar_Bone) {
        Base_Null_ValueChar_Bone = base_Null_ValueChar_Bone;
    }

    public float getBase_Null_ValueChar_Weight() {
        return Base_Null_ValueChar_Weight;
    }

    /**
     * Setting weight leaves the fat rate, muscle, moisture, bone and calorie fields untouched;
     * none of them is recomputed.
     */
    public void setBase_Null_ValueChar_Weight(float base_Null_ValueChar_Weight) {
        Base_Null_ValueChar_Weight = base_Null_ValueChar_Weight;
    }
}

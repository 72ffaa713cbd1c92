/*
 * Describes one stored weighing record: an index, weight, BMI, height in whole centimetres,
 * body-composition values, and an optional ICWeightCenterData reference. The fields are public and
 * also exposed through getters and setters that assign without validation. clone and copy, both
 * protected, make a shallow copy via Object.clone, so the center object is shared between the
 * original and the copy.
 */
package cn.galvilio.icdevicemanager.model.data;

public class ICWeightHistoryData implements Cloneable {
    public int index;               /* 记录序号 */
    public double weight;               /* 体重 */
    public double bmi;                  /* bmi */
    public int heightCm;               /* 身高 单位：cm */
    public double bodyFat;              /* 体脂率 */
    /**
     * visceralFat, bodyAge, bmr, boneMass, muscleMass, waterRate and activityLevel are int,
     * whereas the matching ICWeightData fields are double, so values taken from there need an
     * explicit narrowing cast that drops the fraction.
     */
    public int visceralFat;           /* 内脏脂肪等级 */
    public int bodyAge;                /* 身体年龄 */

    public int bmr;                     /* 基础代谢 */
    public int boneMass;        /**骨量*/
    public int activityLevel;           /* 身体活动等级*/
    public int pulse;                   /*脉率*/
    public int muscleMass;
    public int waterRate;        /*水分*/
    public double protein;

    public double skeletalMass;        /*骨骼肌重量*/
    public double fatMass;             /* 脂肪量 */
    public double muscleRate;          /* 肌肉率 */
    public double waterMass;           /* 体内水分量 */

    /**
     * This is the only reference-typed field: it is null until set, and a copy shares it with the
     * original.
     */
    public ICWeightCenterData center;     // 重心

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Object.clone does not throw here because the class is Cloneable, so copy does not return
     * null; the copy holds the same center object.
     */
    protected ICWeightHistoryData copy() {
        ICWeightHistoryData copy = null;
        try {
            copy = (ICWeightHistoryData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    /**
     * Each getter and setter reads or writes one field directly, so calling a setter or assigning
     * the public field has the same effect.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBmi() {
        return bmi;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public int getHeightCm() {
        return heightCm;
    }

    public void setHeightCm(int heightCm) {
        this.heightCm = heightCm;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public int getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(int visceralFat) {
        this.visceralFat = visceralFat;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public double getSkeletalMass() {
        return skeletalMass;
    }

    public void setSkeletalMass(double skeletalMass) {
        this.skeletalMass = skeletalMass;
    }

    public int getBmr() {
        return bmr;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public double getFatMass() {
        return fatMass;
    }

    public void setFatMass(double fatMass) {
        this.fatMass = fatMass;
    }

    public int getBoneMass() {
        return boneMass;
    }

    /**
     * Takes an int, so a fractional bone mass such as 2.7 becomes 2 under a plain (int) cast by
     * the caller.
     */
    public void setBoneMass(int boneMass) {
        this.boneMass = boneMass;
    }

    public double getMuscleRate() {
        return muscleRate;
    }

    public void setMuscleRate(double muscleRate) {
        this.muscleRate = muscleRate;
    }

    public int getActivityLevel() {
        return activityLevel;
    }

    public void setActivityLevel(int activityLevel) {
        this.activityLevel = activityLevel;
    }

    public double getWaterMass() {
        return waterMass;
    }

    public void setWaterMass(double waterMass) {
        this.waterMass = waterMass;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    public int getMuscleMass() {
        return muscleMass;
    }

    public void setMuscleMass(int muscleMass) {
        this.muscleMass = muscleMass;
    }

    public int getWaterRate() {
        return waterRate;
    }

    /**
     * Takes an int, so a fractional rate such as 55.6 must be narrowed by the caller and becomes
     * 55 under a plain (int) cast.
     */
    public void setWaterRate(int waterRate) {
        this.waterRate = waterRate;
    }

    public ICWeightCenterData getCenter() {
        return center;
    }

    public void setCenter(ICWeightCenterData center) {
        this.center = center;
    }
}

/*
 * Holds body composition readings on top of the two inherited LeXinBLEModule values: ten double
 * readings, three of them Percent fields, and a later group of ValueSet and TypeSet fields holding
 * input values such as height, age, gender and weight. Accessors store and return values unchanged
 * with no range check, and getConfigProtocol reads none of the fields.
 */
package com.meltezo.lexin.module;

public class LeXinWeightModule extends LeXinBLEModule {

    /**
     * Percent fields take any double; nothing confines them to 0 to 100 or relates the body fat
     * rate to the fat value below.
     */
    private double Base_Null_Percent_BodyFatRate;
    private double Base_Null_Percent_Moisture;
    private double Base_Null_Percent_Protein;
    private double Base_Null_Value_BM;
    private double Base_Null_Value_BMI;
    private double Base_Null_Value_Bone;
    private double Base_Null_Value_Fat;
    private double Base_Null_Value_Muscle;
    private double Base_Null_Value_VFI;
    /**
     * Measured weight is separate from Base_Null_ValueSet_Weight further down; setting one leaves
     * the other unchanged.
     */
    private double Base_Null_Value_Weight;

    public double getBase_Null_Percent_BodyFatRate() {
        return Base_Null_Percent_BodyFatRate;
    }

    public double getBase_Null_Percent_Moisture() {
        return Base_Null_Percent_Moisture;
    }

    public double getBase_Null_Percent_Protein() {
        return Base_Null_Percent_Protein;
    }

    public double getBase_Null_Value_BM() {
        return Base_Null_Value_BM;
    }

    public double getBase_Null_Value_BMI() {
        return Base_Null_Value_BMI;
    }

    public double getBase_Null_Value_Bone() {
        return Base_Null_Value_Bone;
    }

    public double getBase_Null_Value_Fat() {
        return Base_Null_Value_Fat;
    }

    public double getBase_Null_Value_Muscle() {
        return Base_Null_Value_Muscle;
    }

    public double getBase_Null_Value_VFI() {
        return Base_Null_Value_VFI;
    }

    public double getBase_Null_Value_Weight() {
        return Base_Null_Value_Weight;
    }

    /**
     * Setters overwrite only their own field, so the BMI value is not recomputed when the weight
     * or Base_Null_ValueSet_Height changes; the caller must set it too.
     */
    public void setBase_Null_Percent_BodyFatRate(double base_Null_Percent_BodyFatRate) {
        Base_Null_Percent_BodyFatRate = base_Null_Percent_BodyFatRate;
    }

    public void setBase_Null_Percent_Moisture(double base_Null_Percent_Moisture) {
        Base_Null_Percent_Moisture = base_Null_Percent_Moisture;
    }

    public void setBase_Null_Percent_Protein(double base_Null_Percent_Protein) {
        Base_Null_Percent_Protein = base_Null_Percent_Protein;
    }

    public void setBase_Null_Value_BM(double base_Null_Value_BM) {
        Base_Null_Value_BM = base_Null_Value_BM;
    }

    public void setBase_Null_Value_BMI(double base_Null_Value_BMI) {
        Base_Null_Value_BMI = base_Null_Value_BMI;
    }

    public void setBase_Null_Value_Bone(double base_Null_Value_Bone) {
        Base_Null_Value_Bone = base_Null_Value_Bone;
    }

    public void setBase_Null_Value_Fat(double base_Null_Value_Fat) {
        Base_Null_Value_Fat = base_Null_Value_Fat;
    }

    public void setBase_Null_Value_Muscle(double base_Null_Value_Muscle) {
        Base_Null_Value_Muscle = base_Null_Value_Muscle;
    }

    public void setBase_Null_Value_VFI(double base_Null_Value_VFI) {
        Base_Null_Value_VFI = base_Null_Value_VFI;
    }

    public void setBase_Null_Value_Weight(double base_Null_Value_Weight) {
        Base_Null_Value_Weight = base_Null_Value_Weight;
    }

    /**
     * The input fields match LeXinControlWeightModel in type, int for height, age and gender and
     * double for weight, so values copy across without casts.
     */
    private int Base_Null_ValueSet_Height;

    public int getBase_Null_ValueSet_Height() {
        return Base_Null_ValueSet_Height;
    }

    public void setBase_Null_ValueSet_Height(int base_Null_ValueSet_Height) {
        Base_Null_ValueSet_Height = base_Null_ValueSet_Height;
    }

    private int Base_Null_ValueSet_Age;

    public int getBase_Null_ValueSet_Age() {
        return Base_Null_ValueSet_Age;
    }

    public void setBase_Null_ValueSet_Age(int base_Null_ValueSet_Age) {
        Base_Null_ValueSet_Age = base_Null_ValueSet_Age;
    }

    /**
     * Gender is an int code stored as given; no set of allowed codes is enforced here.
     */
    private int Base_Null_TypeSet_Gender;

    public int getBase_Null_TypeSet_Gender() {
        return Base_Null_TypeSet_Gender;
    }

    public void setBase_Null_TypeSet_Gender(int base_Null_TypeSet_Gender) {
        Base_Null_TypeSet_Gender = base_Null_TypeSet_Gender;
    }

    private double Base_Null_ValueSet_Weight;

    public double getBase_Null_ValueSet_Weight() {
        return Base_Null_ValueSet_Weight;
    }

    public void setBase_Null_ValueSet_Weight(double base_Null_ValueSet_Weight) {
        Base_Null_ValueSet_Weight = base_Null_ValueSet_Weight;
    }

    /**
     * Stored and returned as given, 0.0 until set; nothing else in this class reads it.
     */
    private double Base_Null_ValueSet_Null;

    public double getBase_Null_ValueSet_Null() {
        return Base_Null_ValueSet_Null;
    }

    public void setBase_Null_ValueSet_Null(double base_Null_ValueSet_Null) {
        Base_Null_ValueSet_Null = base_Null_ValueSet_Null;
    }

    /**
     * Returns an empty string on every call, whatever the fields hold, since it reads none of
     * them.
     */
    public String getConfigProtocol() {
        return "";
    }
}

/*
 * Plain holder of height, age, gender, weight and body fat rate, all starting at 0; it declares no
 * superclass, so it carries none of the LeXinBLEModule values.
 */
package com.meltezo.lexin.module;

public class LeXinControlWeightModel {

    private int height = 0;             //身高

    private int age = 0;                //年龄

    private int gender = 0;

    private double weight = 0;          //  体重

    private double bodyFat  = 0;         //  体脂肪率

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    @Override
    public String toString() {
        return "LeXinWeightModel{" +
                ", Height=" + getHeight() +
                ", Age=" + getAge() +
                ", Gender=" + getGender() +
                "'}";
    }
}

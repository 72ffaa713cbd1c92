package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.SexMode;

/**
 * The wearer: sex, age in years, step length (walkUnit, cm), height (cm) and weight (kg).
 */
public class Person {
    private SexMode sex = SexMode.MALE;
    private int age;
    private int walkUnit;
    private int height;
    private int weight;

    public SexMode getSex() {
        return sex;
    }

    public void setSex(SexMode sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWalkUnit() {
        return walkUnit;
    }

    public void setWalkUnit(int walkUnit) {
        this.walkUnit = walkUnit;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "Person{" +
                "sex=" + sex +
                ", age=" + age +
                ", walkUnit=" + walkUnit +
                ", height=" + height +
                ", weight=" + weight +
                '}';
    }
}

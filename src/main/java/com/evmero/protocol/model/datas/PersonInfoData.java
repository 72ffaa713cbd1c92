/*
 * Mutable profile of height, weight, age and stepAim as ints plus an ESex value, filled by the
 * constructor or the setters with no range checks.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ESex;

public class PersonInfoData {
    private int height;
    private int weight;
    private int age;
    private ESex sex;
    private int stepAim;

    /**
     * The argument order is sex, height, weight, age, stepAim, which differs from the field and
     * toString order, so positional callers must pass sex first and keep the four ints in this
     * order.
     */
    public PersonInfoData(ESex sex, int height, int weight, int age, int stepAim) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.stepAim = stepAim;
    }

    /**
     * Leaves sex null and the four ints at 0.
     */
    public PersonInfoData() {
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public ESex getSex() {
        return sex;
    }

    public void setSex(ESex sex) {
        this.sex = sex;
    }

    public int getStepAim() {
        return stepAim;
    }

    public void setStepAim(int stepAim) {
        this.stepAim = stepAim;
    }

    @Override
    public String toString() {
        return "PersonInfoData{" +
                "height=" + height +
                ", weight=" + weight +
                ", age=" + age +
                ", sex=" + sex +
                ", stepAim=" + stepAim +
                '}';
    }
}

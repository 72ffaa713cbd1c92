package com.xtremeprog.sdk.ble;

/**
 * Stand-in for the xtremeprog BLE SDK with the body-scale codec (com.xtremeprog.sdk.ble, a vendor jar no registry serves): the user profile the scale computes body composition for.
 */
public class User {

    private int age;
    private int height;
    private int sex;

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getSex() {
        return sex;
    }
}

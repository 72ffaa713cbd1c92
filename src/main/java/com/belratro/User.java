/*
 * Holds a wristband user's age, height, weight, birthday, unit choice and sex. The fields are
 * filled through plain setters and read back either by the getters or by the IWristbandUser
 * overrides, which return the same fields. Nothing is derived or checked: age and birthday are
 * stored independently, so they can disagree.
 */
package com.belratro;

import com.htsmart.wristband.bean.IWristbandUser;

import java.util.Date;

public class User implements IWristbandUser {

    private int age;
    private int height;
    private int weight;
    private Date birthday;
    private boolean metric;
    private boolean mMale;

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Date getBirthday() {
        return this.birthday;
    }

    public void setBirthday(Date bday) {
        this.birthday = bday;
    }

    public boolean isMetric() {
        return this.metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public boolean isMale() {
        return this.mMale;
    }

    public void setMale(boolean male) {
        this.mMale = male;
    }


    @Override
    public String g() {
        // Age goes out as its decimal text, so 30 becomes "30".
        return String.valueOf(age);
    }

    @Override
    public int h() {
        return height;
    }

    @Override
    public int i() {
        return weight;
    }

    @Override
    public Date j() {
        return birthday;
    }

    @Override
    public boolean l() {
        return metric;
    }

    @Override
    public int m() {
        // Returns 0 whatever has been set; no field feeds this value.
        return 0;
    }

    @Override
    public int n() {
        // Also a constant 0, independent of the stored fields.
        return 0;
    }

    @Override
    public boolean k() {
        return mMale;
    }
}

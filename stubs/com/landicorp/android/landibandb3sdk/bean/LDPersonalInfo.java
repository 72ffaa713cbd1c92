package com.landicorp.android.landibandb3sdk.bean;

/**
 * Stand-in for the Landicorp B3 band SDK (com.landicorp, a proprietary jar no registry serves): the wearer's profile (height cm, weight kg, birthday yyyyMM, sex).
 */
public class LDPersonalInfo {

    public enum SEX { SEX_MALE, SEX_FEMALE }

    private int height;
    private int weight;
    private String birthday;
    private SEX sex;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(SEX sex) {
        this.sex = sex;
    }
}

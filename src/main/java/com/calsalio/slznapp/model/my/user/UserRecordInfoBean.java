package com.calsalio.slznapp.model.my.user;

import java.io.Serializable;

/**
 * The account's record summary of /v1/app/chome/common/getUserInfo: profile, body figures (height in cm,
 * weight in grams), health score, record counts and the C-coin balance.
 */
public class UserRecordInfoBean implements Serializable {
    private String avatar;
    private String userName;
    private String userSign;
    private int sex;
    private int height;
    private int weight;
    private int bodyStand;
    private double bodyFat;
    private double bmi;
    private int healthScore;
    private int recordNums;
    private int recordDayNums;
    private double cMoney;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSign() {
        return userSign;
    }

    public int getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getBodyStand() {
        return bodyStand;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public double getBmi() {
        return bmi;
    }

    public int getHealthScore() {
        return healthScore;
    }

    public int getRecordNums() {
        return recordNums;
    }

    public int getRecordDayNums() {
        return recordDayNums;
    }

    public double getcMoney() {
        return cMoney;
    }
}

package com.calsalio.slznapp.model.my.user;

import java.io.Serializable;

/**
 * The account's health record summary (/v1/app/chome/common/getUserInfo): profile (avatar, name, sign,
 * sex 1 = male, height in cm, weight in grams), body figures (health score, body fat %, BMI, body
 * stand 1 = standard, 2 = fat, 3 = thin), check-in totals (records, days with a record) and coins
 * (balance and won today).
 */
public class UserRecordInfoBean implements Serializable {
    private String avatar;
    private String userName;
    private String userSign;
    private int healthScore;
    private int recordNums;
    private int recordDayNums;
    private int sex;
    private int height;
    private int weight;
    private int bodyStand;
    private double bodyFat;
    private double bmi;
    private double cMoney;
    private double todayWinCmoney;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSign() {
        return userSign;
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

    public double getcMoney() {
        return cMoney;
    }

    public double getTodayWinCmoney() {
        return todayWinCmoney;
    }
}

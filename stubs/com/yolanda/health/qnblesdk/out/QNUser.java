package com.yolanda.health.qnblesdk.out;

import java.util.Date;

/**
 * Stand-in for the Yolanda QN scale SDK (com.yolanda.health.qnblesdk, a vendor aar no registry serves; obfuscated names as the callers use them): the user the scale computes for.
 */
public class QNUser {

    final String userId;
    final int height;
    final String gender;
    final Date birthday;
    final int athleteType;

    QNUser(String userId, int height, String gender, Date birthday, int athleteType) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
    }
}

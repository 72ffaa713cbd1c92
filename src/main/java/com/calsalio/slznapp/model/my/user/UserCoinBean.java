package com.calsalio.slznapp.model.my.user;

import java.io.Serializable;

/**
 * One line of the user's coin income: what it was for, when (local time text), type 1 = in, 2 = out, and the coins.
 */
public class UserCoinBean implements Serializable {
    private String dutyName;
    private String localCreateTime;
    private int type;
    private int coin;

    public String getDutyName() {
        return dutyName;
    }

    public String getLocalCreateTime() {
        return localCreateTime;
    }

    public int getType() {
        return type;
    }

    public int getCoin() {
        return coin;
    }
}

package com.calsalio.slznapp.model.health;

import java.io.Serializable;

/**
 * A user who completed a challenge: who, the coins won and the place.
 */
public class ChallengeSuccessBean implements Serializable {
    private String avatar;
    private String userName;
    private int winMoney;
    private int rank;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public int getWinMoney() {
        return winMoney;
    }

    public int getRank() {
        return rank;
    }
}

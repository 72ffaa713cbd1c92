package com.calsalio.slznapp.model.health;

import java.io.Serializable;

/**
 * A challenge the user (or a friend) completed, as the challenge page's success ticker shows it.
 */
public class UserChallengeSuccessBean implements Serializable {
    private String challengeName;
    private int challengeId;
    private int userChallengeId;

    public String getChallengeName() {
        return challengeName;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public int getUserChallengeId() {
        return userChallengeId;
    }
}

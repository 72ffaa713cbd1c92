/*
 * Holds a challenge id with its rule and reward text as plain fields, the same three values that
 * ChallengeDetailBean also carries.
 */
package com.calsalio.slznapp.model.health;

import java.io.Serializable;

public class ChallengeRuleRewardBean implements Serializable {

    /**
     * challengeId is a boxed Integer here, so it can be null, unlike the int id in the other
     * challenge beans.
     */
    private Integer challengeId;
    private String challengeRule;
    private String challengeReward;

    public Integer getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(Integer challengeId) {
        this.challengeId = challengeId;
    }

    public String getChallengeRule() {
        return challengeRule;
    }

    public void setChallengeRule(String challengeRule) {
        this.challengeRule = challengeRule;
    }

    public String getChallengeReward() {
        return challengeReward;
    }

    public void setChallengeReward(String challengeReward) {
        this.challengeReward = challengeReward;
    }
}

/*
 * Carries the values tied to one challenge check-in: the challenge id and name, the check-in time
 * string, a continuous-day count and a reward coin amount, as plain fields with getters and
 * setters and no logic.
 */
package com.calsalio.slznapp.model.health;

public class ChallengeCheckInSuccessBean {

    private int challengeId;
    private String challengeName;
    /**
     * checkInTime stays an unparsed string and is null until set.
     */
    private String checkInTime;
    /**
     * continuousDays and rewardCoin start at 0 and accept any int, negative values included.
     */
    private int continuousDays;
    private int rewardCoin;

    public int getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public int getContinuousDays() {
        return continuousDays;
    }

    public void setContinuousDays(int continuousDays) {
        this.continuousDays = continuousDays;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public void setRewardCoin(int rewardCoin) {
        this.rewardCoin = rewardCoin;
    }
}

/*
 * Holds one challenge's outcome: its id, its name, a status, a count of successful people, a win
 * amount and a number, as plain fields with getters and setters and no logic.
 */
package com.calsalio.slznapp.model.health;

import java.io.Serializable;

public class ChallengeResultBean implements Serializable {

    private int challengeId;
    private String challengeName;
    /**
     * challengeStatus is a boxed Integer, so it is null until set, and unboxing it to int while
     * null throws NullPointerException; the int fields instead default to 0.
     */
    private Integer challengeStatus;
    private int challengeSuccessPerson;
    /**
     * challengeWin is a double and challengeNumber an int, and neither is range-checked.
     */
    private double challengeWin;
    private int challengeNumber;

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public Integer getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(Integer challengeStatus) {
        this.challengeStatus = challengeStatus;
    }

    public int getChallengeSuccessPerson() {
        return challengeSuccessPerson;
    }

    public void setChallengeSuccessPerson(int challengeSuccessPerson) {
        this.challengeSuccessPerson = challengeSuccessPerson;
    }

    public double getChallengeWin() {
        return challengeWin;
    }

    public void setChallengeWin(double challengeWin) {
        this.challengeWin = challengeWin;
    }

    public int getChallengeNumber() {
        return challengeNumber;
    }

    public void setChallengeNumber(int challengeNumber) {
        this.challengeNumber = challengeNumber;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }
}

/*
 * Holds one challenge's id, type, name, description, start and end time strings, icon and count,
 * with a getter and setter for each field and no logic of its own; ClockTaskListBean carries a
 * list of these.
 */
package com.calsalio.slznapp.model.health;

public class ChallengeBean {

    private int challengeId;
    /**
     * Int fields read 0 and String fields read null until their setters run, so an unset
     * challengeType reads as 0.
     */
    private int challengeType;
    private String challengeName;
    private String challengeDescription;
    /**
     * Start and end times stay raw strings; nothing here parses or checks them, whereas
     * ChallengeDetailBean parses its same-named fields with the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String startTime;
    private String endTime;
    private String challengeIcon;
    /**
     * challengeCount is stored as given, with no range check, so a negative count is accepted.
     */
    private int challengeCount;

    public int getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(int challengeId) {
        this.challengeId = challengeId;
    }

    public int getChallengeType() {
        return challengeType;
    }

    public void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getChallengeDescription() {
        return challengeDescription;
    }

    public void setChallengeDescription(String challengeDescription) {
        this.challengeDescription = challengeDescription;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getChallengeIcon() {
        return challengeIcon;
    }

    public void setChallengeIcon(String challengeIcon) {
        this.challengeIcon = challengeIcon;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }
}

package com.calsalio.slznapp.model.health;

import java.io.Serializable;

/**
 * One of today's check-ins (/v1/app/chome/...today clocks): a task (type 2) or a challenge, its grey cover, name and record status (3 = done).
 */
public class TodayClockBean implements Serializable {
    private int type;
    private String taskGrayCover;
    private String challengeGrayCover;
    private String taskName;
    private String challengeName;
    private int taskRecordStatus;
    private int challengeRecordStatus;

    public int getType() {
        return type;
    }

    public String getTaskGrayCover() {
        return taskGrayCover;
    }

    public String getChallengeGrayCover() {
        return challengeGrayCover;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public int getTaskRecordStatus() {
        return taskRecordStatus;
    }

    public int getChallengeRecordStatus() {
        return challengeRecordStatus;
    }
}

/*
 * Groups three lists, of TargetBean, ChallengeBean and TaskBean, into one holder with a getter and
 * setter for each and no logic.
 */
package com.calsalio.slznapp.model.health;

import java.util.List;

public class ClockTaskListBean {


    /**
     * Each list is null until its setter runs, and the setter keeps the caller's list reference
     * rather than a copy.
     */
    private List<TargetBean> targets;
    private List<ChallengeBean> challenges;
    private List<TaskBean> tasks;

    public List<TargetBean> getTargets() {
        return targets;
    }

    public void setTargets(List<TargetBean> targets) {
        this.targets = targets;
    }

    public List<ChallengeBean> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<ChallengeBean> challenges) {
        this.challenges = challenges;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }
}

/*
 * Carries a summary of one challenge (identity, icon, point pool and totals, status codes,
 * countdown and punch cadence) as plain mutable fields, each read or written directly by its
 * accessor with no checks or derived values.
 */
package com.calsalio.slznapp.model.health;

import java.io.Serializable;

/**
 * Serializable with only primitive and String fields, so whole instances can be written by Java
 * serialization; unset ints read 0 and unset strings null.
 */
public class NewChallengeModelBean implements Serializable {
    /**
     * challengeId : 挑战ID
     * challengeName : 挑战名称
     * homeIcon : 首页图标
     * pointPool : 积分池
     * joinStatus : 参与状态
     * countDown : 倒计时
     * cycle : 打卡频率
     * continuity : 连续打卡次数
     * challengeStatus : 挑战状态
     * joinCount : 挑战人数
     * challengePoints : 挑战积分
     * descripe : 描述
     */

    private int challengeId;
    private String challengeName;
    private String homeIcon;
    private int pointPool;
    private int joinStatus;
    /**
     * countDown is a stored int; nothing here decrements it or ties it to a clock, so it reflects
     * only the last value set.
     */
    private int countDown;
    /**
     * cycle and continuity are independent ints, and the class sets no relation between them.
     */
    private int cycle;
    private int continuity;
    private int challengeStatus;
    private int joinCount;
    /**
     * challengePoints is kept apart from pointPool; neither is derived from the other or from
     * joinCount.
     */
    private int challengePoints;
    private String descripe;
    /**
     * phase has no entry in the field list above and, like the rest, is stored exactly as given.
     */
    private int phase;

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

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public int getPointPool() {
        return pointPool;
    }

    public void setPointPool(int pointPool) {
        this.pointPool = pointPool;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getContinuity() {
        return continuity;
    }

    public void setContinuity(int continuity) {
        this.continuity = continuity;
    }

    public int getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(int challengeStatus) {
        this.challengeStatus = challengeStatus;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getChallengePoints() {
        return challengePoints;
    }

    public void setChallengePoints(int challengePoints) {
        this.challengePoints = challengePoints;
    }

    public String getDescripe() {
        return descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }
}

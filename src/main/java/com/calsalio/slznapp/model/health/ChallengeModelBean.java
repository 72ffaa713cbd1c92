/*
 * Holds a challenge summary with its own time-based state methods, which parse startTime and
 * endTime with the pattern yyyy-MM-dd HH:mm:ss through DateUtil on each call and compare them with
 * DateUtil.getUtcDate(). hasJoin, hasCheckIn, isSignTime, isChallenging and isChallengeOver follow
 * the same rules as their namesakes in ChallengeDetailBean, including the -100 join sentinel.
 * lastDayHasSign combines a same-date check against endTime with the check-in flag.
 */
package com.calsalio.slznapp.model.health;

import com.calsalio.appliances.common.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class ChallengeModelBean implements Serializable {

    private int challengeId;
    private String challengeName;
    private String challengeDescription;
    private String startTime;
    private String endTime;
    private String createTime;
    private int challengePool;
    private int recordSign;
    /**
     * -100 marks the challenge as not joined; hasJoin() reads any other value as joined, so a new
     * instance starts unjoined.
     */
    private int userChallengeId = -100;
    private String challengeDetailPicture;

    /**
     * 是否加入
     */
    public boolean hasJoin() {
        return userChallengeId != -100;
    }

    /**
     * 是否签到
     */
    public boolean hasCheckIn() {
        return recordSign == 1;
    }

    /**
     * 签到时间
     */
    public boolean isSignTime() {
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // True only strictly before start; from the start millisecond on, isChallenging takes
        // over.
        return utcDate.getTime() < start.getTime();
    }

    /**
     * 是否为正在挑战时间
     */

    public boolean isChallenging() {
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss");
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // Inclusive at both ends, so the start and end instants themselves count as running.
        return (utcDate.getTime() >= start.getTime()) &&
                (utcDate.getTime() <= end.getTime());
    }

    /**
     * 挑战是否已经结束
     */
    public boolean isChallengeOver() {
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // Strictly after end, so the end instant itself is still reported by isChallenging.
        return utcDate.getTime() > end.getTime();
    }

    /**
     * 计算挑战剩余天数
     */
    public String calChallengeLeftTime() {
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date today = DateUtil.getUtcDate();
        // The remaining-time text comes entirely from DateUtil.diffDate, called with end first and
        // the current instant second.
        return DateUtil.diffDate(end, today);
    }

    /**
     * 最后一天是否有签到
     */
    public boolean lastDayHasSign() {
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // The Date getters read year, month and day in the JVM default time zone, with getYear
        // counting from 1900 and getMonth from 0; both sides use the same scheme, so the
        // comparison holds. The result is true only on end's calendar date and only when
        // recordSign is 1, so the last day without a check-in gives false.
        return utcDate.getYear() == end.getYear() &&
                utcDate.getMonth() == end.getMonth() &&
                utcDate.getDate() == end.getDate() && getRecordSign() == 1;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getChallengePool() {
        return challengePool;
    }

    public void setChallengePool(int challengePool) {
        this.challengePool = challengePool;
    }

    public int getRecordSign() {
        return recordSign;
    }

    public void setRecordSign(int recordSign) {
        this.recordSign = recordSign;
    }

    public int getUserChallengeId() {
        return userChallengeId;
    }

    public void setUserChallengeId(int userChallengeId) {
        this.userChallengeId = userChallengeId;
    }

    public String getChallengeDetailPicture() {
        return challengeDetailPicture;
    }

    public void setChallengeDetailPicture(String challengeDetailPicture) {
        this.challengeDetailPicture = challengeDetailPicture;
    }
}

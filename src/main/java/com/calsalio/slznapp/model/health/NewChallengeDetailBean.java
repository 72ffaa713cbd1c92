/*
 * Holds one challenge's detail as plain mutable state: its identity, sign-up and activity windows,
 * point figures, the user's join and challenge status, and the daily punch task with its list of
 * record times. Each accessor reads or writes its field directly. getChallengedDays is the only
 * method that computes anything. All times stay strings until that method parses
 * activityStartTime, so the layout of that one field decides whether the method works. The class
 * is Serializable, and its fields are primitives, strings or a list of strings.
 */
package com.calsalio.slznapp.model.health;

import com.calsalio.appliances.common.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Unless set, int fields keep Java's default of 0 and object fields stay null, so a caller cannot
 * tell an absent number from an explicit zero.
 */
public class NewChallengeDetailBean implements Serializable {
    /**
     * challengeId : 挑战ID
     * challengeName : 挑战任务名称
     * phase : 阶段
     * banner : 背景图片
     * descripe : 描述
     * acquirePoint : 获取积分
     * signUpStartTime : 报名开始时间
     * signUpEndTime : 报名结束时间
     * activityStartTime : 活动开始时间
     * activityEndTime : 活动结束时间
     * ensurePoint : 本息
     * pointPool : 积分池
     * joinCount : 参与人数
     * punchName : 打卡名称
     * todayRecord : 打卡状态
     * recordTime : 已打卡时间
     * punchStartTime : 打卡开始时间
     * punchEndTime : 打卡结束时间
     * joinStatus : 参与状态
     * challengeStatus : 挑战状态
     * cycle : 挑战周期
     * continuity : 连续打卡
     * punchId : 周期打卡ID
     * failDate : 失败日期
     * failMsg : 失败限制信息
     * punchType : 打卡类型
     * awardPoints : 打卡任务积分奖励数值
     * minStep : 目标最低步数
     * punchDescripe : 打卡任务描述
     * punchBanner : 打卡任务背景图
     */

    private int challengeId;
    private String challengeName;
    private String banner;
    private String descripe;
    private int acquirePoint;
    /**
     * The sign-up and activity times are plain strings; nothing here parses or orders them, so a
     * start later than its end is stored as given.
     */
    private String signUpStartTime;
    private String signUpEndTime;
    /**
     * getChallengedDays parses this value with the pattern yyyy-MM-dd HH:mm:ss, so it must carry
     * both a date and a time of day in that layout.
     */
    private String activityStartTime;
    private String activityEndTime;
    private int ensurePoint;
    private int pointPool;
    private int joinCount;
    private String punchName;
    /**
     * Stored as a raw int flag; unlike PunchBean.hasTodayRecord, this class offers no boolean
     * helper that interprets it.
     */
    private int todayRecord;
    private String punchStartTime;
    private String punchEndTime;
    private int joinStatus;
    private int challengeStatus;
    private int cycle;
    private int continuity;
    private int punchId;
    private String failDate;
    private String failMsg;
    private int punchType;
    private int awardPoints;
    private int minStep;
    private String punchDescripe;
    private String punchBanner;
    private List<String> recordTime;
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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescripe() {
        return descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    public int getAcquirePoint() {
        return acquirePoint;
    }

    public void setAcquirePoint(int acquirePoint) {
        this.acquirePoint = acquirePoint;
    }

    public String getSignUpStartTime() {
        return signUpStartTime;
    }

    public void setSignUpStartTime(String signUpStartTime) {
        this.signUpStartTime = signUpStartTime;
    }

    public String getSignUpEndTime() {
        return signUpEndTime;
    }

    public void setSignUpEndTime(String signUpEndTime) {
        this.signUpEndTime = signUpEndTime;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public int getEnsurePoint() {
        return ensurePoint;
    }

    public void setEnsurePoint(int ensurePoint) {
        this.ensurePoint = ensurePoint;
    }

    public int getPointPool() {
        return pointPool;
    }

    public void setPointPool(int pointPool) {
        this.pointPool = pointPool;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getPunchName() {
        return punchName;
    }

    public void setPunchName(String punchName) {
        this.punchName = punchName;
    }

    public int getTodayRecord() {
        return todayRecord;
    }

    public void setTodayRecord(int todayRecord) {
        this.todayRecord = todayRecord;
    }

    public String getPunchStartTime() {
        return punchStartTime;
    }

    public void setPunchStartTime(String punchStartTime) {
        this.punchStartTime = punchStartTime;
    }

    public String getPunchEndTime() {
        return punchEndTime;
    }

    public void setPunchEndTime(String punchEndTime) {
        this.punchEndTime = punchEndTime;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public int getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(int challengeStatus) {
        this.challengeStatus = challengeStatus;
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

    public int getPunchId() {
        return punchId;
    }

    public void setPunchId(int punchId) {
        this.punchId = punchId;
    }

    public String getFailDate() {
        return failDate;
    }

    public void setFailDate(String failDate) {
        this.failDate = failDate;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public int getPunchType() {
        return punchType;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public int getAwardPoints() {
        return awardPoints;
    }

    public void setAwardPoints(int awardPoints) {
        this.awardPoints = awardPoints;
    }

    public int getMinStep() {
        return minStep;
    }

    public void setMinStep(int minStep) {
        this.minStep = minStep;
    }

    public String getPunchBanner() {
        return punchBanner;
    }

    public void setPunchBanner(String punchBanner) {
        this.punchBanner = punchBanner;
    }

    public String getPunchDescripe() {
        return punchDescripe;
    }

    public void setPunchDescripe(String punchDescripe) {
        this.punchDescripe = punchDescripe;
    }

    /**
     * Returns the stored reference rather than a copy, so edits through it change this bean; it is
     * null until setRecordTime runs.
     */
    public List<String> getRecordTime() {
        return recordTime;
    }

    /**
     * Keeps the caller's list as is, so later changes to that list show through getRecordTime, and
     * Java serialization of the bean works only if that list's implementation is serializable.
     */
    public void setRecordTime(List<String> recordTime) {
        this.recordTime = recordTime;
    }

    //获取有效的挑战天数
    public int getChallengedDays(String startTime) {
        // The activity start is parsed with both date and time, while the argument below is parsed
        // as a date only, so the two inputs need different layouts.
        Date startDate = DateUtil.parse(activityStartTime,"yyyy-MM-dd HH:mm:ss");
        // Adding 1 turns the day difference from DateUtil.diffDays into a count that includes the
        // first day: a difference of 0 gives 1 and a difference of 4 gives 5. The cast narrows the
        // result to int.
        return (int) (DateUtil.diffDays(DateUtil.parse(startTime,"yyyy-MM-dd"), startDate) + 1);
    }


    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }
}

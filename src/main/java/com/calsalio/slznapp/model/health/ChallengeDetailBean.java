/*
 * Holds the full record of one challenge and derives its state and display text from the stored
 * start and end time strings. Each time-based method parses startTime or endTime with the pattern
 * yyyy-MM-dd HH:mm:ss through DateUtil on every call and compares the result with
 * DateUtil.getUtcDate(), so nothing is cached and results change as time passes. For one instant,
 * with start no later than end, isSignTime, isChallenging and isChallengeOver split the timeline
 * into before, during and after, with exactly one of them true. Join and check-in state come from
 * the sentinel in userChallengeId and from recordSign, and the record mode comes from
 * originalClassRecordWay.
 */
package com.calsalio.slznapp.model.health;

import android.text.Spanned;

import com.calsalio.appliances.common.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * 挑战详情Bean
 */

public class ChallengeDetailBean implements Serializable {

    private int challengeId;
    private String challengeName;
    private String challengeDescription;
    private String challengeDetailPicture;
    private String challengeHighCover;
    private String challengeGrayCover;
    private String startTime;
    private String endTime;
    private String challengeRule;
    private String challengeReward;
    private String createTime;
    private int challengeRecordType;
    private int challengeCountDay;
    private int poolValue;
    private int poolJoinPerson;
    private int originalClassRecordWay; // 0：自动记录1：手动记录
    /**
     * Of the original class fields, only originalClassRecordWay feeds a derived method; the button
     * way, the scale and the left and right values are held unchanged for callers.
     */
    private int originalClassButtonWay;
    private double originalClassScale;
    private String originalClassRightValue;
    private String originalClassLeftValue;
    private int unitId;
    private String challengeLeftValue;
    private String challengeRightValue;
    private int challengeMinValue;
    private int challengeRecord;
    private int recordSign;
    /**
     * Starts at the sentinel -100, so hasJoin() is false until a setter stores any other id;
     * storing -100 again makes the challenge read as not joined.
     */
    private int userChallengeId = -100; //是否加入

    /**
     * Counts the days from start to end inclusive: DateUtil.diffDays(end, start) gives the gap,
     * and adding 1 counts both end days, so a gap of 6 yields 7; the result is cast to int.
     */
    public int getChallengeDays() {
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss");
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        return (int) (DateUtil.diffDays(end, start) + 1);
    }

    /**
     * 是否为签到时间
     */
    public boolean isSignTime() {
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // True only strictly before start; at the exact start millisecond it turns false and
        // isChallenging turns true.
        return utcDate.getTime() < start.getTime();
    }

    /**
     * 判断是否是最后一天
     */
    public boolean isLastChallengeDay() {
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // Compares only the year, month and day from DateUtil, so the time of day is ignored and
        // the result stays true for the whole end date, including moments after endTime when
        // isChallengeOver is also true.
        return (DateUtil.getYear(utcDate) == DateUtil.getYear(end)
                && DateUtil.getMonth(utcDate) == DateUtil.getMonth(end)
                && DateUtil.getDay(utcDate) == DateUtil.getDay(end));
    }

    /**
     * 是否为正在挑战时间
     */

    public boolean isChallenging() {
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss");
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // Both bounds are inclusive, so at exactly start or exactly end the challenge counts as
        // running.
        return (utcDate.getTime() >= start.getTime()) &&
                (utcDate.getTime() <= end.getTime());
    }

    /**
     * 挑战是否已经结束
     */
    public boolean isChallengeOver() {
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss");
        Date utcDate = DateUtil.getUtcDate();
        // Strictly after end, so at the end millisecond this is still false and isChallenging is
        // true.
        return utcDate.getTime() > end.getTime();
    }

    /**
     * 是否已经加入
     */
    public boolean hasJoin() {
        // Any userChallengeId other than -100, including 0 or a negative id, counts as joined.
        return userChallengeId != -100;
    }

    /**
     * 是否已进行签到
     */
    public boolean hasCheckIn() {
        // Only the value 1 counts as checked in; 0 and every other value read as not checked in.
        return recordSign == 1;
    }

    /**
     * 获取挑战时间
     */
    public String getChallengeTime() {
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss",
                TimeZone.getTimeZone("Etc/Greenwich"));
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss",
                TimeZone.getTimeZone("Etc/Greenwich"));
        // Both times are parsed as Etc/Greenwich and formatted as yyyy.MM.dd in the device default
        // zone, giving "yyyy.MM.dd - yyyy.MM.dd"; a time late in the day can show the next date,
        // since 23:00 in Greenwich falls on the following day in a zone two hours ahead.
        return DateUtil.format(start, "yyyy.MM.dd", TimeZone.getDefault())
                + " - " + DateUtil.format(end, "yyyy.MM.dd", TimeZone.getDefault());
    }

    /**
     * 获取挑战剩余时间
     */
    public Spanned getChallengeLeftTime() {
        // Passes end first and the current value from DateUtil.getUtcDate() second to
        // DateUtil.diffDateSpan; endTime is parsed here without the explicit Greenwich zone that
        // getChallengeTime uses.
        return DateUtil.diffDateSpan(DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss"),
                DateUtil.getUtcDate());
    }

    /**
     * 获取签到时间
     */
    public String getSignTime() {
        Date start = DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss",
                TimeZone.getTimeZone("Etc/Greenwich"));
        Date end = DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss",
                TimeZone.getTimeZone("Etc/Greenwich"));
        // Same steps and result as getChallengeTime: both times are read as Etc/Greenwich and
        // shown as a yyyy.MM.dd range in the default zone.
        return DateUtil.format(start, "yyyy.MM.dd", TimeZone.getDefault())
                + " - " + DateUtil.format(end, "yyyy.MM.dd", TimeZone.getDefault());
    }

    /**
     * 获取签到剩余时间
     */
    public Spanned getSignLeftTime() {
        // Same computation as getChallengeLeftTime, measured to endTime, not to startTime.
        return DateUtil.diffDateSpan(DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss"),
                DateUtil.getUtcDate());
    }

    /**
     * 是否为自动记录
     */
    public boolean isAutoRecord() {
        // A record way other than 0 or 1 makes both isAutoRecord and isManualRecord false.
        return originalClassRecordWay == 0;
    }

    /**
     * 是否为手动记录
     */
    public boolean isManualRecord() {
        return originalClassRecordWay == 1;
    }

    public int getUserChallengeId() {
        return userChallengeId;
    }

    public void setUserChallengeId(int userChallengeId) {
        this.userChallengeId = userChallengeId;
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

    public String getChallengeDetailPicture() {
        return challengeDetailPicture;
    }

    public void setChallengeDetailPicture(String challengeDetailPicture) {
        this.challengeDetailPicture = challengeDetailPicture;
    }

    public String getChallengeHighCover() {
        return challengeHighCover;
    }

    public void setChallengeHighCover(String challengeHighCover) {
        this.challengeHighCover = challengeHighCover;
    }

    public String getChallengeGrayCover() {
        return challengeGrayCover;
    }

    public void setChallengeGrayCover(String challengeGrayCover) {
        this.challengeGrayCover = challengeGrayCover;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getChallengeRecordType() {
        return challengeRecordType;
    }

    public void setChallengeRecordType(int challengeRecordType) {
        this.challengeRecordType = challengeRecordType;
    }

    public int getChallengeCountDay() {
        return challengeCountDay;
    }

    public void setChallengeCountDay(int challengeCountDay) {
        this.challengeCountDay = challengeCountDay;
    }

    public int getPoolValue() {
        return poolValue;
    }

    public void setPoolValue(int poolValue) {
        this.poolValue = poolValue;
    }

    public int getPoolJoinPerson() {
        return poolJoinPerson;
    }

    public void setPoolJoinPerson(int poolJoinPerson) {
        this.poolJoinPerson = poolJoinPerson;
    }

    public int getOriginalClassRecordWay() {
        return originalClassRecordWay;
    }

    public void setOriginalClassRecordWay(int originalClassRecordWay) {
        this.originalClassRecordWay = originalClassRecordWay;
    }

    public int getOriginalClassButtonWay() {
        return originalClassButtonWay;
    }

    public void setOriginalClassButtonWay(int originalClassButtonWay) {
        this.originalClassButtonWay = originalClassButtonWay;
    }

    public double getOriginalClassScale() {
        return originalClassScale;
    }

    public void setOriginalClassScale(double originalClassScale) {
        this.originalClassScale = originalClassScale;
    }

    public String getOriginalClassRightValue() {
        return originalClassRightValue;
    }

    public void setOriginalClassRightValue(String originalClassRightValue) {
        this.originalClassRightValue = originalClassRightValue;
    }

    public String getOriginalClassLeftValue() {
        return originalClassLeftValue;
    }

    public void setOriginalClassLeftValue(String originalClassLeftValue) {
        this.originalClassLeftValue = originalClassLeftValue;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getChallengeLeftValue() {
        return challengeLeftValue;
    }

    public void setChallengeLeftValue(String challengeLeftValue) {
        this.challengeLeftValue = challengeLeftValue;
    }

    public String getChallengeRightValue() {
        return challengeRightValue;
    }

    public void setChallengeRightValue(String challengeRightValue) {
        this.challengeRightValue = challengeRightValue;
    }

    public int getChallengeMinValue() {
        return challengeMinValue;
    }

    public void setChallengeMinValue(int challengeMinValue) {
        this.challengeMinValue = challengeMinValue;
    }

    public int getChallengeRecord() {
        return challengeRecord;
    }

    public void setChallengeRecord(int challengeRecord) {
        this.challengeRecord = challengeRecord;
    }

    public int getRecordSign() {
        return recordSign;
    }

    public void setRecordSign(int recordSign) {
        this.recordSign = recordSign;
    }
}

/*
 * Holds one punch (check-in) item with its name, type, award points, time window, display assets
 * and counters, and is Serializable so it can be passed whole. Three getters fill in defaults: a
 * null minimum step becomes 0, and an empty start or end time becomes the whole-day bounds. Those
 * getters write the default back into the field, so reading the bean changes its state, and later
 * serialization carries the default instead of the missing value.
 */
package com.calsalio.slznapp.model.health;

import android.text.TextUtils;

import java.io.Serializable;

public class UserPunchBean implements Serializable {

    /**
     * Defaults used by the time getters; a bean with neither time set reports the whole day, 00:00
     * to 23:59, as its window.
     */
    private static final String START_TIME = "00:00";
    private static final String END_TIME = "23:59";

    private int punchId;
    private String punchName;
    private int punchType;
    private int awardPoints;
    /**
     * Boxed so a missing value can stay null until getMinStep reads it.
     */
    private Integer minStep;

    //打卡开始时间 (格式xx:xx )  没有默认 00:00
    private String punchStartTime;

    //打卡结束时间 (格式xx:xx )   没有默认 23:59
    private String punchEndTime;

    //首页图标
    private String homeIcon;

    //详情Banner
    private String banner;
    /**
     * 今日打卡记录
     */
    private int todayRecord;
    /**
     * 累计打卡天数
     */
    private int finishDays;
    /**
     * 正在挑战天数
     */
    private int challenging;
    /**
     * 项目描述
     */
    private String descripe;
    /**
     * 首页颜色
     */
    private String color;

    /**
     * 该打卡项目的创建时间
     */
    private String createTime;

    private String punchTime;

    public int getPunchId() {
        return punchId;
    }

    public void setPunchId(int punchId) {
        this.punchId = punchId;
    }

    public String getPunchName() {
        return punchName;
    }

    public void setPunchName(String punchName) {
        this.punchName = punchName;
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

    /**
     * Replaces null with 0 and stores it, so this never returns null; after setMinStep(null) a
     * call returns 0 and the field holds 0 from then on.
     */
    public Integer getMinStep() {

        if (minStep == null) {
            minStep = 0;
        }

        return minStep;
    }

    public void setMinStep(Integer minStep) {
        this.minStep = minStep;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either becomes START_TIME and is
     * stored; a value such as " " is not empty and is returned unchanged.
     */
    public String getPunchStartTime() {
        if (TextUtils.isEmpty(punchStartTime)) {
            punchStartTime = START_TIME;
        }

        return punchStartTime;
    }

    public void setPunchStartTime(String punchStartTime) {
        this.punchStartTime = punchStartTime;
    }

    /**
     * Follows the same rule as getPunchStartTime but with END_TIME, so a null or "" end time reads
     * as 23:59 and is saved to the field.
     */
    public String getPunchEndTime() {
        if (TextUtils.isEmpty(punchEndTime)) {
            punchEndTime = END_TIME;
        }

        return punchEndTime;
    }

    public void setPunchEndTime(String punchEndTime) {
        this.punchEndTime = punchEndTime;
    }

    public String getHomeIcon() {
        return homeIcon;
    }

    public void setHomeIcon(String homeIcon) {
        this.homeIcon = homeIcon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getTodayRecord() {
        return todayRecord;
    }

    public void setTodayRecord(int todayRecord) {
        this.todayRecord = todayRecord;
    }

    public int getFinishDays() {
        return finishDays;
    }

    public void setFinishDays(int finishDays) {
        this.finishDays = finishDays;
    }

    public int getChallenging() {
        return challenging;
    }

    public void setChallenging(int challenging) {
        this.challenging = challenging;
    }

    public String getDescripe() {
        return descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(String punchTime) {
        this.punchTime = punchTime;
    }
}

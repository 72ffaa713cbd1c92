/*
 * Holds one clock item of a challenge's punch program: name and description, an optional start and
 * end value, counts and timing, and a sort position. The constructor fills every field except
 * coverUrl, status, remark and tag. Those four have no accessors, so nothing in this class moves
 * them from null and 0.
 */
package com.calsalio.slznapp.model.health;

/**
 * 挑战打卡项目的小闹钟
 */

public class SmallClockReturnBean {
    /**
     * clockId : 闹钟ID
     * clockName : 闹钟名称
     * clockDesc : 闹钟描述
     * coverUrl : 背景图
     * startValue : 打卡起始值
     * endValue : 打卡结束值
     * stepCount : 累计打卡次数
     * duration : 打卡项目时长
     * interval : 项目执行间隔
     * repeatCount : 项目重复次数
     * sortOrder : 排列顺序
     * status : 状态
     * remark : 备注
     * tag : 打卡标签
     */

    private int clockId;
    private String clockName;
    private String clockDesc;
    private String coverUrl;
    /**
     * startValue and endValue are Integer, so either may be null, unlike the primitive counts that
     * always hold a number.
     */
    private Integer startValue;
    private Integer endValue;
    private int stepCount;
    private int duration;
    private int interval;
    private int repeatCount;
    private int sortOrder;

    private int status;
    private int remark;
    private int tag;

    /**
     * Stores each argument as passed with no validation; null is accepted for startValue and
     * endValue because they are boxed, and no check compares the two.
     */
    public SmallClockReturnBean(int clockId, String clockName, String clockDesc, Integer startValue, Integer endValue, int stepCount, int duration, int interval, int repeatCount, int sortOrder) {
        this.clockId = clockId;
        this.clockName = clockName;
        this.clockDesc = clockDesc;
        this.startValue = startValue;
        this.endValue = endValue;
        this.stepCount = stepCount;
        this.duration = duration;
        this.interval = interval;
        this.repeatCount = repeatCount;
        this.sortOrder = sortOrder;
    }

    public int getClockId() {
        return clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }

    public String getClockName() {
        return clockName;
    }

    public void setClockName(String clockName) {
        this.clockName = clockName;
    }

    public String getClockDesc() {
        return clockDesc;
    }

    public void setClockDesc(String clockDesc) {
        this.clockDesc = clockDesc;
    }

    public Integer getStartValue() {
        return startValue;
    }

    public void setStartValue(Integer startValue) {
        this.startValue = startValue;
    }

    public Integer getEndValue() {
        return endValue;
    }

    public void setEndValue(Integer endValue) {
        this.endValue = endValue;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * sortOrder is only stored; this class defines no Comparable ordering on it, so any sorting
     * must read it explicitly.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}

/*
 * Describes one step of a target's plan: its date, counts, time span, optional measures and a list
 * of named values, held as mutable fields that accessors read and write directly. Instances sit
 * inside StepListBean groups, and each one carries its own list of StepDetailValueListBean
 * entries.
 */
package com.calsalio.slznapp.model.health;

import java.util.List;

/**
 * Does not implement Serializable, and neither do StepListBean and TargetDetailBean, which contain
 * it.
 */
public class StepDetailListBean {

    private int stepId;
    /**
     * date, startTime and endTime are kept as strings; nothing here parses them or checks that
     * startTime precedes endTime.
     */
    private String date;
    private int steps;
    private int calories;
    private int duration;
    private String startTime;
    private String endTime;
    /**
     * distance, heartRate and weight are boxed, so each can be null, while steps, calories,
     * duration and activeMinutes default to 0.
     */
    private Double distance;
    private int activeMinutes;
    /**
     * unit is a free string, and nothing in this class links it to any particular numeric field.
     */
    private String unit;
    /**
     * sortIndex is only stored; this class does not sort by it.
     */
    private int sortIndex;
    private Integer heartRate;
    private Double weight;
    private String note;
    private String remark;
    private String label;
    /**
     * valueList is null until set, and getValueList hands out the stored list itself.
     */
    private List<StepDetailValueListBean> valueList;

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public int getActiveMinutes() {
        return activeMinutes;
    }

    public void setActiveMinutes(int activeMinutes) {
        this.activeMinutes = activeMinutes;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<StepDetailValueListBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<StepDetailValueListBean> valueList) {
        this.valueList = valueList;
    }
}

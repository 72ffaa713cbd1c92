/*
 * Holds values tied to one target: its id, name, icon and writing text, totals for number and
 * days, experience, score and coin amounts, a unit id, last and current values, and an original
 * class id, as plain fields with getters and setters. Apart from the two Double values, every
 * number is an int that reads 0 until set.
 */
package com.calsalio.slznapp.model.health;

import java.io.Serializable;

public class ClockReturnBean implements Serializable {

    private int targetId;
    /**
     * writing, name and targetIcon are strings held as given, and each is null until set.
     */
    private String writing;
    private String name;
    private String targetIcon;
    /**
     * The total, experience, score and coin fields take any int, with no range or sign check.
     */
    private int targetTotalNum;
    private int targetTotalDay;
    private int targetExperience;
    private int targetScore;
    private int targetCoin;
    private int unitId;
    /**
     * lastValue and curValue are boxed Doubles, so each can be null, and unboxing a null one to
     * double throws NullPointerException; callers that compare them need to handle null first.
     */
    private Double lastValue;
    private Double curValue;
    private int originalClassId;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetIcon() {
        return targetIcon;
    }

    public void setTargetIcon(String targetIcon) {
        this.targetIcon = targetIcon;
    }

    public int getTargetTotalNum() {
        return targetTotalNum;
    }

    public void setTargetTotalNum(int targetTotalNum) {
        this.targetTotalNum = targetTotalNum;
    }

    public int getTargetTotalDay() {
        return targetTotalDay;
    }

    public void setTargetTotalDay(int targetTotalDay) {
        this.targetTotalDay = targetTotalDay;
    }

    public int getTargetExperience() {
        return targetExperience;
    }

    public void setTargetExperience(int targetExperience) {
        this.targetExperience = targetExperience;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    public int getTargetCoin() {
        return targetCoin;
    }

    public void setTargetCoin(int targetCoin) {
        this.targetCoin = targetCoin;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public Double getLastValue() {
        return lastValue;
    }

    public void setLastValue(Double lastValue) {
        this.lastValue = lastValue;
    }

    public Double getCurValue() {
        return curValue;
    }

    public void setCurValue(Double curValue) {
        this.curValue = curValue;
    }

    public int getOriginalClassId() {
        return originalClassId;
    }

    public void setOriginalClassId(int originalClassId) {
        this.originalClassId = originalClassId;
    }
}

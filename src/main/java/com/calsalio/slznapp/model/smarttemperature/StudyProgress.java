package com.calsalio.slznapp.model.smarttemperature;

import java.io.Serializable;
import java.util.List;

/**
 * Learning state of the smart temperature of a room (/v4/app/whouse/homeAi/*). The screen reads dayCount as the
 * learnt days, finishedCount as the study id, minutes as the user scene id, goalCount as the schedule id, score as
 * the progress percent, duration as on (non-zero) or off, rating as the study flag and tips as the selected device ids.
 */
public class StudyProgress implements Serializable {
    private Integer dayCount;
    private Integer finishedCount;
    private Integer minutes;
    private Integer goalCount;
    private Double score;
    private Integer duration;
    private Integer rating;
    private List<String> tips;
    /** When the scene last set the air conditioner's start temperature (ms). */
    private Long startTime;
    /** The start temperature the scene set (℃). */
    private Integer studyDate;

    public Integer getDayCount() {
        return dayCount;
    }

    public void setDayCount(Integer dayCount) {
        this.dayCount = dayCount;
    }

    public Integer getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(Integer finishedCount) {
        this.finishedCount = finishedCount;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

    public Integer getGoalCount() {
        return goalCount;
    }

    public void setGoalCount(Integer goalCount) {
        this.goalCount = goalCount;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getStudyDate() {
        return studyDate;
    }
}

/*
 * Holds what queryLastUploadData and addStepData return: a step count, uploadTime as an int, and
 * the uploadData string.
 */
package com.calsalio.appliances.healthmap.model;

/**
 * 健康地图数据
 */
public class StepUploadHistoryBean {

    /**
     * Unlike HealthEventBean this class is not Serializable, so it cannot be passed as a
     * Serializable Intent extra.
     */
    private int steps;

    private int uploadTime;

    private String uploadData;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUploadData() {
        return uploadData;
    }

    public void setUploadData(String uploadData) {
        this.uploadData = uploadData;
    }
}

/*
 * Holds one condition instance of a user scene as a serializable value object: ids for the
 * instance, scene, instance type, condition type, condition, operator and query parameter, plus
 * strings for the condition value, device, time point, repetition, circle and city code. There is
 * no logic beyond getters and setters. Unlike the other numeric fields, subSceneIndex and
 * productId start at 0 rather than null.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

public class AddOrUpdateBatchBean implements Serializable {
    /**
     * These boxed Integers stay null until set, so an unset field can be told apart from 0.
     */
    private Integer userConditionInstanceId;
    private Integer userSceneId;
    private Integer conditionInstanceType;
    private Integer conditionTypeId;
    private Integer conditionId;
    private Integer operatorId;
    private String conditionValue;
    private Integer queryParamId;
    private String deviceId;
    /**
     * Time point and repetition are kept as raw strings; no format is checked here.
     */
    private String timePoint;
    private String repetition;
    private String circleId;
    private String cityCode;
    /**
     * Starts at 0, so an unset index reads 0 rather than null; setSubSceneIndex(null) can still
     * make it null.
     */
    private Integer subSceneIndex=0;
    /**
     * Primitive int, so it can never be null and reads 0 until set.
     */
    private int productId=0;



    public Integer getUserConditionInstanceId() {
        return userConditionInstanceId;
    }

    public void setUserConditionInstanceId(Integer userConditionInstanceId) {
        this.userConditionInstanceId = userConditionInstanceId;
    }

    public Integer getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(Integer userSceneId) {
        this.userSceneId = userSceneId;
    }

    public Integer getConditionInstanceType() {
        return conditionInstanceType;
    }

    public void setConditionInstanceType(Integer conditionInstanceType) {
        this.conditionInstanceType = conditionInstanceType;
    }

    public Integer getConditionTypeId() {
        return conditionTypeId;
    }

    public void setConditionTypeId(Integer conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public Integer getConditionId() {
        return conditionId;
    }

    public void setConditionId(Integer conditionId) {
        this.conditionId = conditionId;
    }

    public Integer getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Integer operatorId) {
        this.operatorId = operatorId;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }


    public Integer getQueryParamId() {
        return queryParamId;
    }

    public void setQueryParamId(Integer queryParamId) {
        this.queryParamId = queryParamId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Integer getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(Integer subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }


    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}

/*
 * Mutable data holder with one private field per attribute and a plain getter and setter for each
 * of them. Nothing validates, converts or derives a value: what a setter receives is exactly what
 * the matching getter returns later.
 */
package com.calsalio.slznapp.model;

public class CircleConfitionBean {

    /**
     * Int and double fields start at 0 and String fields at null until they are set; the getters
     * put no default in their place.
     */
    private int circleId;
    private String circleName;
    private String cityCode;
    private int conditionId;
    private String conditionName;
    private String conditionOptionName;
    private int conditionTypeId;
    private String conditionTypeKey;
    private String conditionTypeName;
    private String conditionValue;
    private String conditionValueName;
    private String deviceId;
    private String icoUrl;
    /**
     * Coordinates and radius are kept as given, with no range check, so a negative radius or an
     * out-of-range latitude is stored unchanged.
     */
    private double latitude;
    private double longitude;
    private int operatorId;
    private String operatorName;
    private int queryParamId;
    private int radius;
    private String repetition;
    private String runDataField;
    private String timePoint;
    private String unitCode;
    private int userConditionInstanceId;

    /**
     * Each setter stores its argument directly; passing null to a String setter clears that field.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public void setConditionOptionName(String conditionOptionName) {
        this.conditionOptionName = conditionOptionName;
    }

    public void setConditionTypeId(int conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public void setConditionTypeKey(String conditionTypeKey) {
        this.conditionTypeKey = conditionTypeKey;
    }

    public void setConditionTypeName(String conditionTypeName) {
        this.conditionTypeName = conditionTypeName;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public void setConditionValueName(String conditionValueName) {
        this.conditionValueName = conditionValueName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setQueryParamId(int queryParamId) {
        this.queryParamId = queryParamId;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }

    public void setRunDataField(String runDataField) {
        this.runDataField = runDataField;
    }

    public void setTimePoint(String timePoint) {
        this.timePoint = timePoint;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setUserConditionInstanceId(int userConditionInstanceId) {
        this.userConditionInstanceId = userConditionInstanceId;
    }

    /**
     * Getters return the stored value with no copy or conversion.
     */
    public int getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getConditionId() {
        return conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public String getConditionOptionName() {
        return conditionOptionName;
    }

    public int getConditionTypeId() {
        return conditionTypeId;
    }

    public String getConditionTypeKey() {
        return conditionTypeKey;
    }

    public String getConditionTypeName() {
        return conditionTypeName;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public String getConditionValueName() {
        return conditionValueName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getQueryParamId() {
        return queryParamId;
    }

    public int getRadius() {
        return radius;
    }

    public String getRepetition() {
        return repetition;
    }

    public String getRunDataField() {
        return runDataField;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public int getUserConditionInstanceId() {
        return userConditionInstanceId;
    }

    /**
     * The circleId and circleName setters follow the getters but behave like every other setter.
     */
    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}

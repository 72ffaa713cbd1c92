/*
 * Serializable holder for a device id, a condition option name and a conditionIds string, with
 * plain getters and setters.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

public class DeviceConditionsBean implements Serializable{
    /**
     * Kept as one string; nothing here splits or checks it.
     */
    private String conditionIds;

    private String conditionOptionName;
    private String deviceId;

    public String getConditionIds() {
        return conditionIds;
    }

    public void setConditionIds(String conditionIds) {
        this.conditionIds = conditionIds;
    }

    public String getConditionOptionName() {
        return conditionOptionName;
    }

    public void setConditionOptionName(String conditionOptionName) {
        this.conditionOptionName = conditionOptionName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}

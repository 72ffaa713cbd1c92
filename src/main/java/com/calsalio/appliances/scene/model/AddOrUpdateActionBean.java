/*
 * Carries one scene action as a serializable value object: the scene and sub-scene it belongs to,
 * a type, a device id, a delay, an action id and a list of item entries. Each item holds a
 * function id, a parameter id, a parameter value and a config field name. There is no logic beyond
 * getters and setters. Every number is a boxed Integer, so each stays null until set and an unset
 * value can be told apart from 0.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.List;

public class AddOrUpdateActionBean implements Serializable {
    private Integer userSceneId;
    private Integer subSceneIndex;
    private Integer userActionsType;
    private String deviceId;
    private Integer delayTime;
    /**
     * The setter stores the caller's list by reference, so later changes to that list show through
     * the getter.
     */
    private List<UserActionsItemsBean> userActionsItems;
    private Integer userActionsId;

    public Integer getUserActionsId() {
        return userActionsId;
    }

    public void setUserActionsId(Integer userActionsId) {
        this.userActionsId = userActionsId;
    }

    public Integer getUserActionsType() {
        return userActionsType;
    }

    public void setUserActionsType(Integer userActionsType) {
        this.userActionsType = userActionsType;
    }

    public Integer getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(Integer userSceneId) {
        this.userSceneId = userSceneId;
    }

    public Integer getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(Integer subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }



    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }

    public List<UserActionsItemsBean> getUserActionsItems() {
        return userActionsItems;
    }

    public void setUserActionsItems(List<UserActionsItemsBean> userActionsItems) {
        this.userActionsItems = userActionsItems;
    }

    /**
     * Static, so items are built without an outer instance; it must be Serializable for the outer
     * object's item list to serialize.
     */
    public static class UserActionsItemsBean implements Serializable{
        private String actionParamValue;
        private String configDataField;
        private Integer deviceFunctionId;
        private Integer functionParamId;

        public String getActionParamValue() {
            return actionParamValue;
        }

        public void setActionParamValue(String actionParamValue) {
            this.actionParamValue = actionParamValue;
        }

        public String getConfigDataField() {
            return configDataField;
        }

        public void setConfigDataField(String configDataField) {
            this.configDataField = configDataField;
        }

        public Integer getDeviceFunctionId() {
            return deviceFunctionId;
        }

        public void setDeviceFunctionId(Integer deviceFunctionId) {
            this.deviceFunctionId = deviceFunctionId;
        }

        public Integer getFunctionParamId() {
            return functionParamId;
        }

        public void setFunctionParamId(Integer functionParamId) {
            this.functionParamId = functionParamId;
        }
    }
}

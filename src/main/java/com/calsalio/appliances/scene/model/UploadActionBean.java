/*
 * Carries one user action for a scene to be uploaded: the scene id, sub-scene index, device id,
 * action id, activation expression, delay and a list of items. Each item holds a function id, a
 * parameter id, the value to apply and a config field name. The item list starts as an empty
 * ArrayList, so the getter returns a usable list unless the setter is given null. Both classes
 * override toString to print every field for logging.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadActionBean implements Serializable {

    /**
     * "userSceneId":"1001",
     "subSceneIndex":"1",
     "deviceId":"MD-1-1002",
     "userActionsId":"1001",
     "activateExpression":"",
     "delayTime":"1000",
     "userActionsItems":[
     {
     "userActionsItemId":"1001",
     "deviceFunctionId":"1003",
     "functionParamId":"1004",
     "actionParamValue":"0",
     "configDataField":"power"
     }
     ]
     */

    private int userSceneId;
    private int subSceneIndex;
    private String deviceId;
    private Integer userActionsId;
    private String activateExpression;
    /**
     * Kept as a String, like the "1000" in the sample, not as a number.
     */
    private String delayTime;
    /**
     * Created here so items can be added right after construction without calling the setter
     * first.
     */
    private List<ActionsItem> userActionsItems =new ArrayList<>();

    public int getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(int userSceneId) {
        this.userSceneId = userSceneId;
    }

    public int getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(int subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getUserActionsId() {
        return userActionsId;
    }

    public void setUserActionsId(Integer userActionsId) {
        this.userActionsId = userActionsId;
    }

    public String getActivateExpression() {
        return activateExpression;
    }

    public void setActivateExpression(String activateExpression) {
        this.activateExpression = activateExpression;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public List<ActionsItem> getUserActionsItems() {
        return userActionsItems;
    }

    public void setUserActionsItems(List<ActionsItem> userActionsItems) {
        this.userActionsItems = userActionsItems;
    }

    @Override
    public String toString() {
        // The printed label is UserActionBean, not the class name, so searches in logs should use
        // that text. Each scalar is wrapped in single quotes, so a null deviceId prints as 'null'.
        // The list prints through ArrayList's toString, for example
        // userActionsItems=[ActionsItem{...}].
        return "UserActionBean{" +
                "userSceneId='" + userSceneId + '\'' +
                ", subSceneIndex='" + subSceneIndex + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userActionsId='" + userActionsId + '\'' +
                ", activateExpression='" + activateExpression + '\'' +
                ", delayTime='" + delayTime + '\'' +
                ", userActionsItems=" + userActionsItems +
                '}';
    }

    /**
     * The fields have package access, so classes in the same package can read and write them
     * directly, bypassing the setters.
     */
    public static class ActionsItem implements Serializable {
        String userActionsItemId;
        /**
         * The only Integer among the item's fields; the ids next to it are Strings, although the
         * sample quotes them all alike.
         */
        Integer deviceFunctionId;
        String functionParamId;
        String actionParamValue;
        String configDataField;

        public String getUserActionsItemId() {
            return userActionsItemId;
        }

        public void setUserActionsItemId(String userActionsItemId) {
            this.userActionsItemId = userActionsItemId;
        }

        public Integer getDeviceFunctionId() {
            return deviceFunctionId;
        }

        public void setDeviceFunctionId(Integer deviceFunctionId) {
            this.deviceFunctionId = deviceFunctionId;
        }

        public String getFunctionParamId() {
            return functionParamId;
        }

        public void setFunctionParamId(String functionParamId) {
            this.functionParamId = functionParamId;
        }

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

        @Override
        public String toString() {
            // Quotes every field, including the Integer deviceFunctionId. A null value prints as
            // 'null'.
            return "ActionsItem{" +
                    "userActionsItemId='" + userActionsItemId + '\'' +
                    ", deviceFunctionId='" + deviceFunctionId + '\'' +
                    ", functionParamId='" + functionParamId + '\'' +
                    ", actionParamValue='" + actionParamValue + '\'' +
                    ", configDataField='" + configDataField + '\'' +
                    '}';
        }
    }
}

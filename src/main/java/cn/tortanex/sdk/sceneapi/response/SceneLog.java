/*
 * Describes one logged run of a scene rule: which scene and which rule ran (by id and name), an
 * execution time, a type code, and per-device action entries. The data forms three levels: the log
 * holds UserAction entries, and each entry holds a result status and a list of UserActionItem
 * details. Every method only reads or writes one field, and all three types are Serializable.
 */
package cn.tortanex.sdk.sceneapi.response;

import java.io.Serializable;
import java.util.List;

public class SceneLog implements Serializable {

    private String userSceneName;
    private long userSceneId;
    private long userRuleId;
    private String userRuleName;
    private long executeTime;
    private int type;
    /**
     * Stays null until setUserActionses runs. The setter stores the given list reference as is,
     * and the getter returns that same reference.
     */
    private List<UserAction> userActionses;

    public long getExecuteTime() {
        return executeTime;
    }

    public int getType() {
        return type;
    }

    public List<UserAction> getUserActionses() {
        return userActionses;
    }

    public long getUserRuleId() {
        return userRuleId;
    }

    public String getUserRuleName() {
        return userRuleName;
    }

    public long getUserSceneId() {
        return userSceneId;
    }

    public String getUserSceneName() {
        return userSceneName;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserActionses(List<UserAction> userActionses) {
        this.userActionses = userActionses;
    }

    public void setUserRuleId(long userRuleId) {
        this.userRuleId = userRuleId;
    }

    public void setUserRuleName(String userRuleName) {
        this.userRuleName = userRuleName;
    }

    public void setUserSceneId(long userSceneId) {
        this.userSceneId = userSceneId;
    }

    public void setUserSceneName(String userSceneName) {
        this.userSceneName = userSceneName;
    }

    /**
     * Distinct from SceneBean.UserAction: here userActionsType is a String, and the class adds
     * resultStatus and an item list. Code that uses both types in one file must qualify at least
     * one of them.
     */
    public static class UserAction implements Serializable {
        private String deviceId;
        private String deviceName;
        /**
         * An int, so it reads 0 until setResultStatus runs.
         */
        private int resultStatus;
        private String userActionsType;
        private List<UserActionItem> userActionsItems;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public List<UserActionItem> getUserActionsItems() {
            return userActionsItems;
        }

        public String getUserActionsType() {
            return userActionsType;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setResultStatus(int resultStatus) {
            this.resultStatus = resultStatus;
        }

        /**
         * Writes userActionsItems, the same field that getUserActionsItems returns, although the
         * two method names differ.
         */
        public void setUserActionItems(List<UserActionItem> userActionItems) {
            userActionsItems = userActionItems;
        }

        public void setUserActionsType(String userActionsType) {
            this.userActionsType = userActionsType;
        }

    }


    /**
     * One detail line of a logged action. Every field is a String, and the unit is held twice, as
     * a code (unitCode) and as a name (unitName).
     */
    public static class UserActionItem implements Serializable {
        private String actionParamName;
        private String deviceFunctionName;
        private String unitCode;
        private String unitName;

        public String getActionParamName() {
            return actionParamName;
        }

        public String getDeviceFunctionName() {
            return deviceFunctionName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setActionParamName(String actionParamName) {
            this.actionParamName = actionParamName;
        }

        public void setDeviceFunctionName(String deviceFunctionName) {
            this.deviceFunctionName = deviceFunctionName;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

    }

}

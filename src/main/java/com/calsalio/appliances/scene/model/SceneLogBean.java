/*
 * Records one execution of a user scene: its id, its name, when it ran and the actions it
 * performed. Each action carries its device name, result status, action time and item list. The
 * outer class and both nested classes implement Serializable, so the whole tree can be written
 * with Java serialization. Every list placed in these fields must hold serializable elements, or
 * writing the tree throws NotSerializableException. The nested UserActionsesBean and
 * UserActionsItemsBean are separate types from the classes of the same name in the common model
 * package.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.List;

public class SceneLogBean implements Serializable {

    private long userSceneId;
    private String userSceneName;
    /**
     * Declared long because values like the 13-digit actionTime in the sample exceed the int
     * maximum of 2147483647.
     */
    private long executeTime;
    /**
     * Refers to the nested SceneLogBean.UserActionsesBean declared below, because this file
     * imports no other type of that name.
     */
    private List<UserActionsesBean> userActionses;

    public long getUserSceneId() {
        return userSceneId;
    }

    public void setUserSceneId(long userSceneId) {
        this.userSceneId = userSceneId;
    }

    public String getUserSceneName() {
        return userSceneName;
    }

    public void setUserSceneName(String userSceneName) {
        this.userSceneName = userSceneName;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public List<UserActionsesBean> getUserActionses() {
        return userActionses;
    }

    public void setUserActionses(List<UserActionsesBean> userActionses) {
        this.userActionses = userActionses;
    }

    public static class UserActionsesBean implements Serializable {
        /**
         * userActionsType : null
         * sceneName : 测试场景呀
         * deviceName : 控制:1+4测试开关0
         * resultStatus : 1
         * actionTime : 1519362053000
         * userActionsItems : [{"deviceFunctionName":"控制","actionParamName":"关","unitCode":"w.open.1","unitName":null}]
         */

        private int userActionsType;
        private String sceneName;
        private String deviceName;
        private int resultStatus;
        /**
         * Declared long for the same reason as executeTime: the sample value 1519362053000 does
         * not fit in an int.
         */
        private long actionTime;
        private List<UserActionsItemsBean> userActionsItems;

        /**
         * Missing from the sample above; as a primitive it stays 0 unless a value is set.
         */
        private int sceneType;

        /**
         * Returns the int field boxed as an Integer, typed as Object. Because the field is
         * primitive, the result is 0 when nothing was set, never null.
         */
        public Object getUserActionsType() {
            return userActionsType;
        }

        public void setUserActionsType(int userActionsType) {
            this.userActionsType = userActionsType;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public void setResultStatus(int resultStatus) {
            this.resultStatus = resultStatus;
        }

        public long getActionTime() {
            return actionTime;
        }

        public void setActionTime(long actionTime) {
            this.actionTime = actionTime;
        }

        public List<UserActionsItemsBean> getUserActionsItems() {
            return userActionsItems;
        }

        public void setUserActionsItems(List<UserActionsItemsBean> userActionsItems) {
            this.userActionsItems = userActionsItems;
        }

        public int getSceneType() {
            return sceneType;
        }

        public void setSceneType(int sceneType) {
            this.sceneType = sceneType;
        }

        /**
         * Each item describes one function change of an action, such as the function name and
         * parameter name in the sample.
         */
        public static class UserActionsItemsBean implements Serializable {
            /**
             * deviceFunctionName : 控制
             * actionParamName : 关
             * unitCode : w.open.1
             * unitName : null
             */

            private String deviceFunctionName;
            private String actionParamName;
            private String unitCode;
            /**
             * Declared as Object, so it accepts whatever value is assigned, including null as in
             * the sample.
             */
            private Object unitName;

            public String getDeviceFunctionName() {
                return deviceFunctionName;
            }

            public void setDeviceFunctionName(String deviceFunctionName) {
                this.deviceFunctionName = deviceFunctionName;
            }

            public String getActionParamName() {
                return actionParamName;
            }

            public void setActionParamName(String actionParamName) {
                this.actionParamName = actionParamName;
            }

            public String getUnitCode() {
                return unitCode;
            }

            public void setUnitCode(String unitCode) {
                this.unitCode = unitCode;
            }

            public Object getUnitName() {
                return unitName;
            }

            public void setUnitName(Object unitName) {
                this.unitName = unitName;
            }
        }
    }
}

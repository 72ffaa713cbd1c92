/*
 * Models one scene execution record from the paged result of SceneApi.getSceneEvents: a scene id
 * and name, an execution time, and a list of UserActionsesBean. Each of those describes one device
 * action and carries its own list of UserActionsItemsBean parameters. The three classes form a
 * fixed nesting of record, then action, then action item, and every field is reached through a
 * plain getter and setter.
 */
package com.calsalio.slznapp.scene.model;

import java.io.Serializable;
import java.util.List;

public class SceneLogBean implements Serializable {


    /**
     * executeTime : 1515150020000
     * userActionses : [{"actionTime":1515150015000,"deviceName":"中央空调","resultStatus":0,"sceneName":"智能环控","sceneType":0,"userActionsItems":[{"actionParamName":"punchCard","deviceFunctionName":"打卡","unitCode":null,"unitName":null}],"userActionsType":0},{"actionTime":1515150018000,"deviceName":"时控小白","resultStatus":0,"sceneName":"场景控制","sceneType":1,"userActionsItems":[{"actionParamName":"关","deviceFunctionName":"开关","unitCode":"on_off","unitName":null}],"userActionsType":0}]
     * userSceneId : 260730
     * userSceneName : 自动开关
     */

    private long executeTime;
    /**
     * A long here, unlike the int userSceneId in NewMySceneBean; the sample value 260730 fits
     * either type.
     */
    private long userSceneId;
    private String userSceneName;
    /**
     * Starts null and stays null until setUserActionses or a parser assigns it, so callers must
     * check it before iterating.
     */
    private List<UserActionsesBean> userActionses;

    /**
     * long because sample values such as 1515150020000 exceed the int range.
     */
    public long getExecuteTime() {
        return executeTime;
    }

    public List<UserActionsesBean> getUserActionses() {
        return userActionses;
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

    public void setUserActionses(List<UserActionsesBean> userActionses) {
        this.userActionses = userActionses;
    }

    public void setUserSceneId(long userSceneId) {
        this.userSceneId = userSceneId;
    }

    public void setUserSceneName(String userSceneName) {
        this.userSceneName = userSceneName;
    }

    /**
     * One action within a record: which device and scene it belongs to, when it ran, its result
     * code and its items. Being static, it needs no enclosing SceneLogBean instance.
     */
    public static class UserActionsesBean {
        /**
         * actionTime : 1515150015000
         * deviceName : 中央空调
         * resultStatus : 0
         * sceneName : 智能环控
         * sceneType : 0
         * userActionsItems : [{"actionParamName":"punchCard","deviceFunctionName":"打卡","unitCode":null,"unitName":null}]
         * userActionsType : 0
         */

        private long actionTime;
        private String deviceName;
        /**
         * resultStatus, sceneType and userActionsType are stored as raw ints. The sample uses 0
         * and 1, and nothing here names what they mean.
         */
        private int resultStatus;
        private String sceneName;
        private int sceneType;
        private int userActionsType;
        private List<UserActionsItemsBean> userActionsItems;

        public long getActionTime() {
            return actionTime;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public int getResultStatus() {
            return resultStatus;
        }

        public String getSceneName() {
            return sceneName;
        }

        public int getSceneType() {
            return sceneType;
        }

        public List<UserActionsItemsBean> getUserActionsItems() {
            return userActionsItems;
        }

        /**
         * Declared to return Object, so the int field is autoboxed. Callers receive an Integer
         * that must be cast or unboxed before comparing it as a number.
         */
        public Object getUserActionsType() {
            return userActionsType;
        }

        public void setActionTime(long actionTime) {
            this.actionTime = actionTime;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setResultStatus(int resultStatus) {
            this.resultStatus = resultStatus;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public void setSceneType(int sceneType) {
            this.sceneType = sceneType;
        }

        public void setUserActionsItems(List<UserActionsItemsBean> userActionsItems) {
            this.userActionsItems = userActionsItems;
        }

        public void setUserActionsType(int userActionsType) {
            this.userActionsType = userActionsType;
        }

        /**
         * One parameter of an action: its parameter name, its function name and optional unit
         * fields.
         */
        public static class UserActionsItemsBean {
            /**
             * actionParamName : punchCard
             * deviceFunctionName : 打卡
             * unitCode : null
             * unitName : null
             */

            private String actionParamName;
            private String deviceFunctionName;
            /**
             * unitCode and unitName may be null, as in the sample. unitName is typed Object, so
             * its getter returns whatever value was set.
             */
            private String unitCode;
            private Object unitName;

            public String getActionParamName() {
                return actionParamName;
            }

            public String getDeviceFunctionName() {
                return deviceFunctionName;
            }

            public String getUnitCode() {
                return unitCode;
            }

            public Object getUnitName() {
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

            public void setUnitName(Object unitName) {
                this.unitName = unitName;
            }
        }
    }
}

/*
 * Holds the detail of one sub-scene: its index, a logical expression string, a list of conditions
 * and a list of action groups. Each action group belongs to a device type and holds function
 * items. Every class here only stores values; nothing evaluates the expression or links conditions
 * to actions. All nested classes are Serializable, so the whole detail can be written with Java
 * serialization. The getters return the stored lists themselves, so changes made through a
 * returned list show up in this bean.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.List;

/**
 * 场景详情
 */

public class SystemSceneDetailBean implements Serializable{

    /**
     * subSceneIndex : 0
     * logicalExpression :
     * conditionInstances : [{"conditionTypeId":3,"conditionTypeName":"设备状态","conditionInstanceId":1,"repetition":null,"condtionOptionId":55,"conditionName":"Temperature","operatorName":"不大于","conditionValueName":"24","unitCode":"Temperature.Temperature.1","timePoint":null},{"conditionTypeId":1,"conditionTypeName":"时间区间","conditionInstanceId":2,"repetition":"1111111","condtionOptionId":10,"conditionName":null,"operatorName":"从","conditionValueName":"2000-01-01 00:10:00到2000-01-01 00:11:00","unitCode":null,"timePoint":null}]
     * actionses : [{"deviceTypeId":33000,"deviceTypeName":"智能插座","actionsId":420,"actionsItems":[{"functionName":"控制","functionParamName":"开","unitCode":"w.open.1","unitName":null}],"delayTime":102400},{"deviceTypeId":20400,"deviceTypeName":"1.5HP空调","actionsId":421,"actionsItems":[{"functionName":"运行模式","functionParamName":"自动","unitCode":"ro.model.Automatic.1","unitName":null},{"functionName":"开启关闭","functionParamName":"关闭","unitCode":"w.open.1","unitName":null},{"functionName":"温度设定","functionParamName":"26℃","unitCode":"wr.SetTemperature.SetTemperature.1","unitName":null},{"functionName":"机组模式","functionParamName":"快速制冷","unitCode":"wr.Mode.Mode.1","unitName":null},{"functionName":"风机风速","functionParamName":"强风","unitCode":"wr.FanSpeed.FanSpeed.1","unitName":null},{"functionName":"上下风门","functionParamName":"定位","unitCode":"wr.VerticalSwing.VerticalSwing.1","unitName":null}],"delayTime":204800}]
     */

    private int subSceneIndex;
    /**
     * Can be an empty string, as in the sample, and is stored without parsing.
     */
    private String logicalExpression;
    /**
     * Stays null until set, because no default list is created.
     */
    private List<ConditionInstancesBean> conditionInstances;
    private List<ActionsesBean> actionses;

    public int getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(int subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public String getLogicalExpression() {
        return logicalExpression;
    }

    public void setLogicalExpression(String logicalExpression) {
        this.logicalExpression = logicalExpression;
    }

    public List<ConditionInstancesBean> getConditionInstances() {
        return conditionInstances;
    }

    public void setConditionInstances(List<ConditionInstancesBean> conditionInstances) {
        this.conditionInstances = conditionInstances;
    }

    public List<ActionsesBean> getActionses() {
        return actionses;
    }

    public void setActionses(List<ActionsesBean> actionses) {
        this.actionses = actionses;
    }

    /**
     * One condition of the sub-scene. The sample shows two kinds. The device-state kind fills
     * conditionName and unitCode and leaves repetition and timePoint null. The time-interval kind
     * fills repetition, leaves conditionName and unitCode null, and puts a from-to range into
     * conditionValueName. The ids are Integer, so an absent id stays null instead of becoming 0.
     */
    public static class ConditionInstancesBean implements Serializable{
        /**
         * conditionTypeId : 3
         * conditionTypeName : 设备状态
         * conditionInstanceId : 1
         * repetition : null
         * condtionOptionId : 55
         * conditionName : Temperature
         * operatorName : 不大于
         * conditionValueName : 24
         * unitCode : Temperature.Temperature.1
         * timePoint : null
         */

        private Integer conditionTypeId;
        private String conditionTypeName;
        private Integer conditionInstanceId;
        private String repetition;
        /**
         * The spelling matches the key in the sample above, and the getter and setter keep it.
         * Renaming the field would break that match.
         */
        private Integer condtionOptionId;
        private String conditionName;
        /**
         * deviceTypeId, deviceTypeName, pictureUrl and colorRGB do not appear in the sample, so
         * they stay null unless set.
         */
        private Integer deviceTypeId;
        private String deviceTypeName;
        private String pictureUrl;
        private String operatorName;
        /**
         * Stored as one string whether it holds a single value, such as 24, or a range. This class
         * does not split it.
         */
        private String conditionValueName;
        private String unitCode;
        /**
         * Null in both sample entries.
         */
        private String timePoint;
        private String colorRGB;

        public Integer getConditionInstanceId() {
            return conditionInstanceId;
        }

        public void setConditionInstanceId(Integer conditionInstanceId) {
            this.conditionInstanceId = conditionInstanceId;
        }

        public Integer getCondtionOptionId() {
            return condtionOptionId;
        }

        public void setCondtionOptionId(Integer condtionOptionId) {
            this.condtionOptionId = condtionOptionId;
        }

        public Integer getConditionTypeId() {
            return conditionTypeId;
        }

        public void setConditionTypeId(Integer conditionTypeId) {
            this.conditionTypeId = conditionTypeId;
        }

        public String getConditionTypeName() {
            return conditionTypeName;
        }

        public void setConditionTypeName(String conditionTypeName) {
            this.conditionTypeName = conditionTypeName;
        }

        public Integer getDeviceTypeId() {
            return deviceTypeId;
        }

        public void setDeviceTypeId(Integer deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getConditionName() {
            return conditionName;
        }

        public void setConditionName(String conditionName) {
            this.conditionName = conditionName;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getConditionValueName() {
            return conditionValueName;
        }

        public void setConditionValueName(String conditionValueName) {
            this.conditionValueName = conditionValueName;
        }

        public String getUnitCode() {
            return unitCode;
        }

        public void setUnitCode(String unitCode) {
            this.unitCode = unitCode;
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

        public String getColorRGB() {
            return colorRGB;
        }

        public void setColorRGB(String colorRGB) {
            this.colorRGB = colorRGB;
        }
    }

    /**
     * One action group for a device type, holding the items to apply and a delay. The sample holds
     * two groups, with delays of 102400 and 204800.
     */
    public static class ActionsesBean implements Serializable{
        /**
         * deviceTypeId : 33000
         * deviceTypeName : 智能插座
         * actionsId : 420
         * actionsItems : [{"functionName":"控制","functionParamName":"开","unitCode":"w.open.1","unitName":null}]
         * delayTime : 102400
         */

        private Integer deviceTypeId;
        private String deviceTypeName;
        private Integer actionsId;
        /**
         * Integer rather than int, so a missing delay stays null instead of reading as 0.
         */
        private Integer delayTime;
        /**
         * Missing from the sample, so it stays null unless set.
         */
        private String pictureUrl;
        /**
         * Stays null until set, like the outer lists.
         */
        private List<ActionsItemsBean> actionsItems;

        public Integer getActionsId() {
            return actionsId;
        }

        public void setActionsId(Integer actionsId) {
            this.actionsId = actionsId;
        }

        public Integer getDeviceTypeId() {
            return deviceTypeId;
        }

        public void setDeviceTypeId(Integer deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        public Integer getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(Integer delayTime) {
            this.delayTime = delayTime;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public List<ActionsItemsBean> getActionsItems() {
            return actionsItems;
        }

        public void setActionsItems(List<ActionsItemsBean> actionsItems) {
            this.actionsItems = actionsItems;
        }

        /**
         * One function change inside an action group. Only functionName, functionParamName and
         * unitCode appear in the sample; colorRGB, configDataField and pictureUrl stay null unless
         * set.
         */
        public static class ActionsItemsBean implements Serializable{
            /**
             * functionName : 控制
             * functionParamName : 开
             * unitCode : w.open.1
             * unitName : null
             */
            private String colorRGB;
            private String functionName;
            private String functionParamName;
            private String unitCode;
            private String configDataField;
            private String pictureUrl;

            public String getFunctionName() {
                return functionName;
            }

            public void setFunctionName(String functionName) {
                this.functionName = functionName;
            }

            public String getFunctionParamName() {
                return functionParamName;
            }

            public void setFunctionParamName(String functionParamName) {
                this.functionParamName = functionParamName;
            }

            public String getUnitCode() {
                return unitCode;
            }

            public void setUnitCode(String unitCode) {
                this.unitCode = unitCode;
            }

            public String getColorRGB() {
                return colorRGB;
            }

            public void setColorRGB(String colorRGB) {
                this.colorRGB = colorRGB;
            }

            public String getConfigDataField() {
                return configDataField;
            }

            public void setConfigDataField(String configDataField) {
                this.configDataField = configDataField;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public void setPictureUrl(String pictureUrl) {
                this.pictureUrl = pictureUrl;
            }
        }
    }
}

/*
 * Carries one environment-condition record from a scene API response as a mutable, serializable
 * bean of getters and setters, so numeric fields read 0 and object fields read null until set. It
 * ties itself to a scene, rule and action only by id values and holds no references to Action or
 * other objects. Several fields keep whole sub-structures as unparsed strings, such as actions,
 * condition, operator and queryParam, and the expression is split into prefix, expression and
 * suffix strings; nothing in this class parses, joins or evaluates them. Codes such as isDisplay,
 * scene and repetition accept any long.
 */
package cn.tortanex.sdk.sceneapi.response;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * identifier and makes previously serialized conditions fail to deserialize.
 */
public class Condition implements Serializable {

    /**	环境信息实例ID	 */
    private long conditionInstanceId;
    /** 场景ID	 */
    private long sceneId;
    /** 动作ID	 */
    private long actionsId;
    /** 规则ID	 */
    private long ruleId;
    /** 环境信息ID	 */
    private long conditionId;
    /** 环境信息操作ID		 */
    private long operatorId;
    /** 查询属性ID		 */
    private long queryParamId;
    /**	环境信息值*/
    private long conditionValue;
    /** 前置表达式	 */
    private String prefix;
    /** 表达式		 */
    private String expression;
    /** 后置表达式	 */
    private String suffix;
    /**环境信息索引	 */
    private long conditionIndex;
    /**	环境信息实例类型	 */
    private long conditionInstanceType;
    /** 等效环境信息ID	 */
    private long equivalentConditionId;
    /**
     * Sits beside deviceType below; both are longs set independently, with no mapping between them
     * in this class.
     */
    private long deviceTypeId;
    /**
     * Action has its own deviceName; the two are not linked, so a value set on one never reaches
     * the other.
     */
    private String deviceName;
    /** 环境条件产品ID		 */
    private long productId;
    /**
     * A long, as in Action, so subscene indexes from the two classes compare directly without
     * conversion.
     */
    private long subSceneIndex;
    /** 激活表达式	 */
    private String activateExpression;
    /** 是否需要显示，0-隐藏，1-显示	 */
    private long isDisplay;
    /** 0-仅保存到环境信息表，1-设置到场景	 */
    private long scene;
    /** 动作json	 */
    private String actions;
    /** 环境信息json		 */
    private String condition;
    /** 环境信息操作json		 */
    private String operator;
    /** 查询属性json	 */
    private String queryParam;
    private long deviceType;
    /** 运行数据字段		 */
    private String runDataField;
    /** 城市编号	 */
    private String cityCode;
    /** 子环境信息ID集合		 */
    private String childConditionIdList;
    /** 表达式计算值		 */
    private String matchResult;
    /** 拓展字段	 */
    private String devices;
    /** 环境信息类型ID		 */
    private long conditionTypeId;
    /** 环境信息操作选项ID	 */
    private long condtionOptionId;
    /** 环境信息操作名称	 */
    private String operatorName;
    /** 环境信息名称	 */
    private String conditionName;
    /** 环境信息值名称	 */
    private String conditionValueName;
    /** 设定时间点	 */
    private long timePoint;
    /** 是否轮回	 */
    private long repetition;
    /** 设备类别名称	 */
    private String deviceTypeName;
    /** 设备类别图标url		 */
    private String pictureUrl;
    /** 灯光颜色RGB		 */
    private String colorRGB;
    /** 关联产品ID	 */
    private String conProductId;

    public long getConditionInstanceId() {
        return conditionInstanceId;
    }

    public void setConditionInstanceId(long conditionInstanceId) {
        this.conditionInstanceId = conditionInstanceId;
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public long getActionsId() {
        return actionsId;
    }

    public void setActionsId(long actionsId) {
        this.actionsId = actionsId;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public long getConditionId() {
        return conditionId;
    }

    public void setConditionId(long conditionId) {
        this.conditionId = conditionId;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public long getQueryParamId() {
        return queryParamId;
    }

    public void setQueryParamId(long queryParamId) {
        this.queryParamId = queryParamId;
    }

    public long getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(long conditionValue) {
        // Numeric, while conditionValueName holds a separate display string; neither is updated
        // when the other changes.
        this.conditionValue = conditionValue;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        // Only this part changes; prefix, suffix and activateExpression keep their values, so a
        // caller replacing a whole expression must set each part.
        this.expression = expression;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getConditionIndex() {
        return conditionIndex;
    }

    public void setConditionIndex(long conditionIndex) {
        this.conditionIndex = conditionIndex;
    }

    public long getConditionInstanceType() {
        return conditionInstanceType;
    }

    public void setConditionInstanceType(long conditionInstanceType) {
        this.conditionInstanceType = conditionInstanceType;
    }

    public long getEquivalentConditionId() {
        return equivalentConditionId;
    }

    public void setEquivalentConditionId(long equivalentConditionId) {
        this.equivalentConditionId = equivalentConditionId;
    }

    public long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getSubSceneIndex() {
        return subSceneIndex;
    }

    public void setSubSceneIndex(long subSceneIndex) {
        this.subSceneIndex = subSceneIndex;
    }

    public String getActivateExpression() {
        return activateExpression;
    }

    public void setActivateExpression(String activateExpression) {
        this.activateExpression = activateExpression;
    }

    public long getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(long isDisplay) {
        // Any long is stored; the field note lists 0 and 1, but other values pass through
        // unchanged.
        this.isDisplay = isDisplay;
    }

    public long getScene() {
        return scene;
    }

    public void setScene(long scene) {
        // Stored as given, like isDisplay, with no check against the two values the field note
        // lists.
        this.scene = scene;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        // Stored unparsed; malformed content is not detected here and surfaces only where the
        // string is later read.
        this.actions = actions;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(String queryParam) {
        this.queryParam = queryParam;
    }

    public long getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(long deviceType) {
        this.deviceType = deviceType;
    }

    public String getRunDataField() {
        return runDataField;
    }

    public void setRunDataField(String runDataField) {
        this.runDataField = runDataField;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getChildConditionIdList() {
        return childConditionIdList;
    }

    public void setChildConditionIdList(String childConditionIdList) {
        // Takes the ids as one string rather than a list, so callers must split it themselves;
        // this class defines no separator.
        this.childConditionIdList = childConditionIdList;
    }

    public String getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(String matchResult) {
        // A String here, though Action.matchResult is a long.
        this.matchResult = matchResult;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        // A String here, though Action.devices is a long.
        this.devices = devices;
    }

    public long getConditionTypeId() {
        return conditionTypeId;
    }

    public void setConditionTypeId(long conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public long getCondtionOptionId() {
        return condtionOptionId;
    }

    public void setCondtionOptionId(long condtionOptionId) {
        this.condtionOptionId = condtionOptionId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getConditionValueName() {
        return conditionValueName;
    }

    public void setConditionValueName(String conditionValueName) {
        this.conditionValueName = conditionValueName;
    }

    public long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(long timePoint) {
        // Stored as a raw long with no unit or time-zone handling in this class.
        this.timePoint = timePoint;
    }

    public long getRepetition() {
        return repetition;
    }

    public void setRepetition(long repetition) {
        // Kept as a long, not a boolean; any value, zero or not, is stored as given.
        this.repetition = repetition;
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

    public String getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(String colorRGB) {
        this.colorRGB = colorRGB;
    }

    public String getConProductId() {
        return conProductId;
    }

    public void setConProductId(String conProductId) {
        // A String, while productId is a long; the two are kept separately and never converted
        // into each other.
        this.conProductId = conProductId;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field in declaration order; string fields are quoted except pictureUrl and
        // colorRGB, which print bare, and unset strings show as null. String fields such as
        // actions and condition are printed in full, with no truncation, so the output can be
        // long.
        return "Condition{" +
                "conditionInstanceId=" + conditionInstanceId +
                ", sceneId=" + sceneId +
                ", actionsId=" + actionsId +
                ", ruleId=" + ruleId +
                ", conditionId=" + conditionId +
                ", operatorId=" + operatorId +
                ", queryParamId=" + queryParamId +
                ", conditionValue=" + conditionValue +
                ", prefix='" + prefix + '\'' +
                ", expression='" + expression + '\'' +
                ", suffix='" + suffix + '\'' +
                ", conditionIndex=" + conditionIndex +
                ", conditionInstanceType=" + conditionInstanceType +
                ", equivalentConditionId=" + equivalentConditionId +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceName='" + deviceName + '\'' +
                ", productId=" + productId +
                ", subSceneIndex=" + subSceneIndex +
                ", activateExpression='" + activateExpression + '\'' +
                ", isDisplay=" + isDisplay +
                ", scene=" + scene +
                ", actions='" + actions + '\'' +
                ", condition='" + condition + '\'' +
                ", operator='" + operator + '\'' +
                ", queryParam='" + queryParam + '\'' +
                ", deviceType=" + deviceType +
                ", runDataField='" + runDataField + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", childConditionIdList='" + childConditionIdList + '\'' +
                ", matchResult='" + matchResult + '\'' +
                ", devices='" + devices + '\'' +
                ", conditionTypeId=" + conditionTypeId +
                ", condtionOptionId=" + condtionOptionId +
                ", operatorName='" + operatorName + '\'' +
                ", conditionName='" + conditionName + '\'' +
                ", conditionValueName='" + conditionValueName + '\'' +
                ", timePoint=" + timePoint +
                ", repetition=" + repetition +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", pictureUrl=" + pictureUrl +
                ", colorRGB=" + colorRGB +
                ", conProductId='" + conProductId + '\'' +
                '}';
    }
}

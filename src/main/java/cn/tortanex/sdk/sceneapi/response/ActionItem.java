/*
 * Describes one entry of an Action's item list as a mutable, serializable bean; getters and
 * setters store and return values with no validation, so numbers read 0 and strings null until
 * set. It points back to its parent only through the actionsId value, and to a device function and
 * parameter through id values, holding no object references. Values such as isCustom and
 * configDataField are kept exactly as given, and nothing here checks them against the codes the
 * field notes list.
 */
package cn.tortanex.sdk.sceneapi.response;

import java.io.Serializable;

/**
 * Written out as part of Action's item list; with no serialVersionUID declared, any field change
 * alters the computed identifier and stops older serialized items from being read back.
 */
public class ActionItem implements Serializable {

    /** 动作项ID	 */
    private long actionsItemId;
    /** 动作ID	 */
    private long actionsId;
    /** 设备功能ID	 */
    private long deviceFunctionId;
    /** 功能属性ID		 */
    private long functionParamId;
    /** 动作参数值	 */
    private long actionParamValue;
    /** 动作属性变化率	 */
    private long actionLineRate;
    /** 0-不是自定义动作，1-自定义动作		 */
    private long isCustom;
    /**
     * Held apart from deviceFunctionId; nothing in this class derives or checks one against the
     * other.
     */
    private long deviceFunction;
    /**
     * Likewise independent of functionParamId, with no link kept between the two.
     */
    private long functionParam;
    /** 对应配置数据字段 1：表示各种开关，0-其他	 */
    private String configDataField;
    /** 功能名称	 */
    private String functionName;
    /** 功能属性名称	 */
    private String functionParamName;
    /**	单位标识 */
    private String unitCode;
    /** 灯光颜色RGB		 */
    private String colorRGB;
    /** 图片路径	 */
    private String pictureUrl;

    public long getActionsItemId() {
        return actionsItemId;
    }

    public void setActionsItemId(long actionsItemId) {
        this.actionsItemId = actionsItemId;
    }

    public long getActionsId() {
        return actionsId;
    }

    public void setActionsId(long actionsId) {
        this.actionsId = actionsId;
    }

    public long getDeviceFunctionId() {
        return deviceFunctionId;
    }

    public void setDeviceFunctionId(long deviceFunctionId) {
        this.deviceFunctionId = deviceFunctionId;
    }

    public long getFunctionParamId() {
        return functionParamId;
    }

    public void setFunctionParamId(long functionParamId) {
        this.functionParamId = functionParamId;
    }

    public long getActionParamValue() {
        return actionParamValue;
    }

    /**
     * No range is enforced; the value is stored exactly as given.
     */
    public void setActionParamValue(long actionParamValue) {
        this.actionParamValue = actionParamValue;
    }

    public long getActionLineRate() {
        return actionLineRate;
    }

    public void setActionLineRate(long actionLineRate) {
        this.actionLineRate = actionLineRate;
    }

    public long getIsCustom() {
        return isCustom;
    }

    /**
     * Any long is stored, not only the 0 and 1 the field note lists, so readers should not assume
     * only those two values occur.
     */
    public void setIsCustom(long isCustom) {
        this.isCustom = isCustom;
    }

    public long getDeviceFunction() {
        return deviceFunction;
    }

    public void setDeviceFunction(long deviceFunction) {
        this.deviceFunction = deviceFunction;
    }

    public long getFunctionParam() {
        return functionParam;
    }

    public void setFunctionParam(long functionParam) {
        this.functionParam = functionParam;
    }

    public String getConfigDataField() {
        return configDataField;
    }

    /**
     * Kept as a String, so testing it against the listed code 1 needs a string comparison, not a
     * numeric one.
     */
    public void setConfigDataField(String configDataField) {
        this.configDataField = configDataField;
    }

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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order; string fields are quoted except colorRGB, which
        // prints bare, and unset strings show as null.
        return "ActionItem{" +
                "actionsItemId=" + actionsItemId +
                ", actionsId=" + actionsId +
                ", deviceFunctionId=" + deviceFunctionId +
                ", functionParamId=" + functionParamId +
                ", actionParamValue=" + actionParamValue +
                ", actionLineRate=" + actionLineRate +
                ", isCustom=" + isCustom +
                ", deviceFunction=" + deviceFunction +
                ", functionParam=" + functionParam +
                ", configDataField='" + configDataField + '\'' +
                ", functionName='" + functionName + '\'' +
                ", functionParamName='" + functionParamName + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", colorRGB=" + colorRGB +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}

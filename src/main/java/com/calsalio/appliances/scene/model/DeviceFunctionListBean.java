/*
 * Serializable description of a device function: its id, name, parameter name, device type,
 * parameter style, config field name and a list of FunctionParamsBean choices. All numeric fields
 * are boxed, but two accessor pairs use primitive int.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.List;

public class DeviceFunctionListBean implements Serializable {

    private Integer deviceFunctionId;
    private String deviceFunctioinName;
    private String functionParamName;

    private Integer deviceTypeId;
    private Integer paramStyleId;
    private String configDataField;
    private List<FunctionParamsBean> functionParams;

    /**
     * Unboxes the Integer field, so calling this before setDeviceFunctionId throws
     * NullPointerException; the setter autoboxes its int argument.
     */
    public int getDeviceFunctionId() {
        return deviceFunctionId;
    }

    public void setDeviceFunctionId(int deviceFunctionId) {
        this.deviceFunctionId = deviceFunctionId;
    }

    public String getDeviceFunctioinName() {
        return deviceFunctioinName;
    }

    public void setDeviceFunctioinName(String deviceFunctioinName) {
        this.deviceFunctioinName = deviceFunctioinName;
    }

    /**
     * Returns the boxed value, so this one can hand back null while the two int getters cannot.
     */
    public Integer getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Integer deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    /**
     * Same unboxing as getDeviceFunctionId: a null paramStyleId throws NullPointerException here.
     */
    public int getParamStyleId() {
        return paramStyleId;
    }

    public void setParamStyleId(int paramStyleId) {
        this.paramStyleId = paramStyleId;
    }

    public String getConfigDataField() {
        return configDataField;
    }

    public void setConfigDataField(String configDataField) {
        this.configDataField = configDataField;
    }

    public List<FunctionParamsBean> getFunctionParams() {
        return functionParams;
    }

    public void setFunctionParams(List<FunctionParamsBean> functionParams) {
        this.functionParams = functionParams;
    }


    public String getFunctionParamName() {
        return functionParamName;
    }

    public void setFunctionParamName(String functionParamName) {
        this.functionParamName = functionParamName;
    }
}

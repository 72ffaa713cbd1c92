/*
 * Serializable id, name and value triple for one function parameter, with getters and setters and
 * no other logic.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

public class FunctionParamsBean implements Serializable {

    private int functionParamId;
    private String functionParamName;
    /**
     * The value is always held as a string; nothing here parses or checks it.
     */
    private String functionParamValue;

    public int getFunctionParamId() {
        return functionParamId;
    }

    public void setFunctionParamId(int functionParamId) {
        this.functionParamId = functionParamId;
    }

    public String getFunctionParamValue() {
        return functionParamValue;
    }

    public void setFunctionParamValue(String functionParamValue) {
        this.functionParamValue = functionParamValue;
    }

    public String getFunctionParamName() {
        return functionParamName;
    }

    public void setFunctionParamName(String functionParamName) {
        this.functionParamName = functionParamName;
    }
}

/*
 * Serializable holder for one condition as the server describes it, with two nested lists: the
 * operators to choose between and the predefined values the condition offers. Nothing here links a
 * chosen operator to a value or checks paramStyleId. The bean only carries what was received, and
 * both lists stay null until set.
 */
package com.calsalio.appliances.common.model.scene;

import java.io.Serializable;
import java.util.List;

/**
 * A condition as the server describes it: its operators (equal, above ...) and the values it can take; paramStyleId 1 = pick from the values.
 */
public class ConditionDetailBean implements Serializable {
    /**
     * conditionId and conditionTypeId are separate numbers; neither is checked against or derived
     * from the other.
     */
    private int conditionId;
    private String conditionName;
    private int conditionTypeId;
    /**
     * unitCode is kept as a raw code string, and no unit text is derived from it here.
     */
    private String unitCode;
    /**
     * Values other than 1 carry no meaning in this class, which stores whatever number arrives.
     */
    private int paramStyleId;
    private List<OperatorsBean> operators;
    private List<QueryParamsBean> queryParams;

    public int getConditionId() {
        return conditionId;
    }

    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public int getConditionTypeId() {
        return conditionTypeId;
    }

    public void setConditionTypeId(int conditionTypeId) {
        this.conditionTypeId = conditionTypeId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public int getParamStyleId() {
        return paramStyleId;
    }

    public void setParamStyleId(int paramStyleId) {
        this.paramStyleId = paramStyleId;
    }

    public List<OperatorsBean> getOperators() {
        return operators;
    }

    public void setOperators(List<OperatorsBean> operators) {
        this.operators = operators;
    }

    public List<QueryParamsBean> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(List<QueryParamsBean> queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * One operator, held three ways: a numeric id, a name and a code string. All three are stored
     * independently, so nothing keeps them consistent.
     */
    public static class OperatorsBean implements Serializable {
        private int operatorId;
        private String operatorName;
        private String operatorCode;

        public int getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(int operatorId) {
            this.operatorId = operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getOperatorCode() {
            return operatorCode;
        }

        public void setOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
        }

    }

    /**
     * One predefined value, held as an id, a name and a value, all stored as received. The value
     * is text whatever it represents.
     */
    public static class QueryParamsBean implements Serializable {
        private int queryParamId;
        private String queryParamName;
        private String queryParamValue;

        public int getQueryParamId() {
            return queryParamId;
        }

        public void setQueryParamId(int queryParamId) {
            this.queryParamId = queryParamId;
        }

        public String getQueryParamName() {
            return queryParamName;
        }

        public void setQueryParamName(String queryParamName) {
            this.queryParamName = queryParamName;
        }

        public String getQueryParamValue() {
            return queryParamValue;
        }

        public void setQueryParamValue(String queryParamValue) {
            this.queryParamValue = queryParamValue;
        }

    }

}

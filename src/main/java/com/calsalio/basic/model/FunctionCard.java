/*
 * Serializable description of one device function. Its FuncParam entries each pair a data type
 * name with a PropertyMap holding a unit and a multiple. All classes here hold only accessors:
 * fields stay null or false until set, and getters return stored lists as they are, not copies.
 */
package com.calsalio.basic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 设备卡片上显示的一个功能（物模型属性）
 */
public class FunctionCard implements Serializable {

    private String funcIdentifier;
    private String funcName;
    /** 是否在卡片上显示 */
    private boolean cardFunc;
    private List<FuncParam> funcParamList;

    /**
     * Declared static and Serializable, so it can exist without an enclosing FunctionCard and
     * still serialize as part of funcParamList.
     */
    public static class FuncParam implements Serializable {
        /** 数据类型：bool、int、float、enum、text 等 */
        private String dataTypeEN;
        /**
         * Null until setPropertyMap is called.
         */
        private PropertyMap propertyMap;

        public String getDataTypeEN() {
            return dataTypeEN;
        }

        public void setDataTypeEN(String dataTypeEN) {
            this.dataTypeEN = dataTypeEN;
        }

        public PropertyMap getPropertyMap() {
            return propertyMap;
        }

        public void setPropertyMap(PropertyMap propertyMap) {
            this.propertyMap = propertyMap;
        }
    }

    public static class PropertyMap implements Serializable {
        private String unit;
        /** 数值倍数（显示值 = 数据 / multiple） */
        private String multiple;

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * The multiple is stored as text, so a caller must parse it before any arithmetic. For
         * example, data 235 with multiple "10" displays as 23.5, and a value of "0" or a
         * non-numeric one must be handled by that caller.
         */
        public String getMultiple() {
            return multiple;
        }

        public void setMultiple(String multiple) {
            this.multiple = multiple;
        }
    }

    public String getFuncIdentifier() {
        return funcIdentifier;
    }

    public void setFuncIdentifier(String funcIdentifier) {
        this.funcIdentifier = funcIdentifier;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public boolean isCardFunc() {
        return cardFunc;
    }

    public void setCardFunc(boolean cardFunc) {
        this.cardFunc = cardFunc;
    }

    public List<FuncParam> getFuncParamList() {
        return funcParamList;
    }

    public void setFuncParamList(List<FuncParam> funcParamList) {
        this.funcParamList = funcParamList;
    }
}

/*
 * Describes either a class to instantiate, with constructor parameter types and arguments added by
 * chained calls, or an object that already exists. The constructor that is used decides which of
 * clazz and baseModuleInterface is set, and the other stays null.
 */
package com.calsalio.module.bean;

import java.io.Serializable;

public class ClassBean<T> implements Serializable {
    private Class<T> clazz;
    private Class<T>[] paramTypes;
    private Object[] args;
    private Object baseModuleInterface;

    public ClassBean(Object hBaseInterface) {
        baseModuleInterface = hBaseInterface;
    }

    public ClassBean args(Object... args) {
        this.args = args;
        return this;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object getBaseModuleInterface() {
        return baseModuleInterface;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * Returns the same field as getBaseModuleInterface.
     */
    public Object getObject() {
        return baseModuleInterface;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public ClassBean parmType(Class<T>... parameterTypes) {
        this.paramTypes = parameterTypes;
        return this;
    }

    public void setBaseModuleInterface(Object baseModuleInterface) {
        this.baseModuleInterface = baseModuleInterface;
    }

    /**
     * A Class argument selects this constructor over the Object one, since Class<T> is the more
     * specific type.
     */
    public ClassBean(Class<T> clazz) {
        this.clazz = clazz;
    }
}

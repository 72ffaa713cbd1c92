/*
 * Carries one call from the H5 page: a handler name, a callback name, a callbackId and a string
 * map of params. There are only getters and no constructor, so nothing in this class sets the
 * fields; they stay null until filled from outside.
 */
package com.calsalio.slznapp.model;

import java.util.Map;

/**
 * 与H5通讯实体类
 */

public class H5CallBean {

    private String handlerName;
    private String callbackName;
    /**
     * params may be null, so check it before reading entries.
     */
    private Map<String,String> params;
    private String callbackId;

    public String getCallbackName() {
        return callbackName;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}

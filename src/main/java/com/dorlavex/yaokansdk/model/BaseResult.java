/*
 * Common base for server replies, holding code, exception, request and error strings. The fields
 * are protected so subclasses can read them directly.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;

/**
 * 服务器返回的Bean基类
 */
public class BaseResult {

    @Expose
    protected String code;

    @Expose
    protected String exception;

    @Expose
    protected String request;

    @Expose
    protected String error;

    public BaseResult() {
    }

    /**
     * Sets only error; code, exception and request stay null.
     */
    public BaseResult(String error) {
        this.error = error;
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String getException() {
        return exception;
    }

    public String getRequest() {
        return request;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setRequest(String request) {
        this.request = request;
    }
}

/*
 * Generic wrapper for a server reply, holding a code, a message and a typed data payload. isOk and
 * isOK both compare the code with CODE_OK.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * 服务器接口的统一返回：code 为 0 表示成功，data 为数据，msg 为提示信息。
 */
public class ApiResult<T> implements Serializable {

    public static final int CODE_OK = 0;

    /**
     * Starts at -1, so if the no-argument constructor runs and the code is never set, isOk reports
     * failure.
     */
    private int code = -1;
    private String msg;
    private T data;

    public ApiResult() {
    }

    public ApiResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 接口是否成功（code 为 0）
     */
    public boolean isOk() {
        return code == CODE_OK;
    }

    /**
     * Returns the same result as isOk under a second spelling.
     */
    public boolean isOK() {
        return isOk();
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}

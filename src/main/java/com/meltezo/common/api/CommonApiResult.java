package com.meltezo.common.api;

/**
 * Answer of the Clink model API (serial mapping): code 0 with the data on success.
 */
public class CommonApiResult<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

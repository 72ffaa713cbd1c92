package com.meltezo.common.api;

/**
 * Answer of a partner's cloud API (vendor token, partner device tables): code 0 with the data on
 * success.
 */
public class BaseApiResult<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}

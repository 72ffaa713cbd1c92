package com.tortanex.api.v5x.response;

import androidx.annotation.NonNull;

/**
 * Generic response envelope holding a numeric status code, a message and a typed payload, with a
 * JSON-like string form for logging.
 */
public class BaseRsp<T> {
    public int code;
    public String msg;
    public T data;

    @NonNull
    @Override
    public String toString() {
        // The int code is printed inside quotes, and a null msg or data prints as bare null: code
        // 0 with no msg gives {"code":"0", "msg":null, ...}.
        return "{\"code\":\"" + code +
                "\", \"msg\":" + (msg == null ? null : "\"" + msg + "\"") +
                ", \"data\":" + (data != null ? "\"" + data + "\"" : null) +
                "}";
    }
}

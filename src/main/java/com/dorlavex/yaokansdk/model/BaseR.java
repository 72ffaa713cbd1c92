/*
 * Generic envelope of an int error code, a message and a payload of type T, each with a getter and
 * a setter.
 */
package com.dorlavex.yaokansdk.model;

public class BaseR<T> {
    private int errorCode;
    private String message;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints all three fields, using the payload's own toString and writing null when no
        // payload is set.
        return "BaseR{errorCode=" + errorCode + ", message='" + message + "', data=" + data + '}';
    }
}

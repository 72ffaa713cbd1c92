/*
 * Unchecked exception that HeTHttpApi and HttpApi throw for a non-2xx reply, carrying the HTTP
 * status code. getErrCode and getCode return the same value.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * 服务器以HTTP错误状态应答（非 2xx），errCode 为HTTP状态码
 */
public class ServerException extends RuntimeException {

    private final int errCode;

    public ServerException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getCode() {
        return errCode;
    }
}

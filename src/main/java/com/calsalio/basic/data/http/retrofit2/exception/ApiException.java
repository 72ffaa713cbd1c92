/*
 * Unchecked exception carrying an int code alongside its message. isNetworkError treats every
 * negative code as a local failure. from returns an existing ApiException unchanged and maps every
 * other throwable onto one of the four negative constants, so subscribers can branch on getCode
 * alone.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * 接口错误：服务器返回的错误码（code 不为 0），或网络错误（{@link #NETWORK_ERROR} 等负数码）。
 */
public class ApiException extends RuntimeException {

    /** 网络不通、超时等 */
    public static final int NETWORK_ERROR = -1;
    /** 服务器返回 HTTP 错误 */
    public static final int HTTP_ERROR = -2;
    /** 返回内容无法解析 */
    public static final int PARSE_ERROR = -3;
    /** 其它错误 */
    public static final int UNKNOWN = -4;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 是否为网络错误（而不是服务器返回的错误码）
     */
    public boolean isNetworkError() {
        // Any negative code counts here, including HTTP_ERROR, PARSE_ERROR and UNKNOWN, not only
        // NETWORK_ERROR.
        return code < 0;
    }

    /**
     * 把请求过程中的异常转换为 ApiException
     */
    public static ApiException from(Throwable e) {
        // An existing ApiException passes through unchanged, so calling from on an already
        // converted error keeps its original code and message.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof ServerException) {
            // For example, new ServerException(404, "Not Found") becomes code HTTP_ERROR with the
            // message "HTTP 404 Not Found", and the original is kept as the cause.
            return new ApiException(HTTP_ERROR, "HTTP " + ((ServerException) e).getErrCode() + " " + e.getMessage(), e);
        }
        if (e instanceof retrofit2.HttpException) {
            retrofit2.HttpException he = (retrofit2.HttpException) e;
            return new ApiException(HTTP_ERROR, "HTTP " + he.code() + " " + he.message(), e);
        }
        if (e instanceof java.io.IOException) {
            return new ApiException(NETWORK_ERROR, "network error: " + e.getMessage(), e);
        }
        if (e instanceof com.google.gson.JsonParseException) {
            return new ApiException(PARSE_ERROR, "parse error: " + e.getMessage(), e);
        }
        // String.valueOf turns a null message into the text "null" instead of leaving the message
        // null.
        return new ApiException(UNKNOWN, String.valueOf(e.getMessage()), e);
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + '}';
    }
}

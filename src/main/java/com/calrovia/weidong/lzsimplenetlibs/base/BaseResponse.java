/*
 * Carries the outcome of one request: status code, body text and error message, each set on its
 * own after the call.
 */
package com.calrovia.weidong.lzsimplenetlibs.base;

/**
 * Function：请求结果：状态码、响应内容、错误信息
 */
public class BaseResponse {
    private int statusCode;
    private String content;
    private String errorMessage;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Only 200 counts; other 2xx codes such as 201 or 204 give false, and an unset code stays 0
     * and fails.
     */
    public boolean isSuccess() {
        return statusCode == 200;
    }
}

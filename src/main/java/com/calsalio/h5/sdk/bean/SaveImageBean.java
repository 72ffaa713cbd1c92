/*
 * Result holder for an image save with status and error as strings; unlike most beans here it is
 * not Serializable.
 */
package com.calsalio.h5.sdk.bean;

/**
 * saveImgLocal 的结果：status "0" 保存成功，"1002" 无存储权限；error 为失败原因
 */
public class SaveImageBean {

    private String status;
    private String error;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}

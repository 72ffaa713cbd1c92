package com.calsalio.library.log.inter;

/**
 * 日志上传接口
 *
 */
public interface OnLogUploadListener {

    /**
     * 日志上传成功
     */
    void onSuccess(int code, String msg);

    /**
     * 日志上传失败
     */
    void onFailed(int code, String msg);
}

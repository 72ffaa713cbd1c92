package com.calsalio.library.log.inter;

import android.content.Context;

/**
 * 日志上传的接口类，由应用程序实现。
 */
public interface LogUploader {

    /**
     * 上传文件
     *
     * @param context            应用程序上下文
     */
    void upload(Context context);

}

package com.calsalio.basic.data.http.okhttp.listener;

/**
 * 上传进度
 */
public interface UploadProgressListener {

    /**
     * @param bytesWritten  已上传字节数
     * @param contentLength 总字节数
     */
    void onRequestProgress(long bytesWritten, long contentLength);
}

package com.calsalio.basic.data.http.okhttp.listener;

/**
 * 下载进度和结果
 */
public interface DownloadProgressListener {

    void onStart();

    /**
     * @param bytesRead     已下载字节数
     * @param contentLength 总字节数，未知时为 -1
     * @param done          是否下载完成
     */
    void update(long bytesRead, long contentLength, boolean done);

    /**
     * 下载失败
     */
    void onFailed(Throwable e);

    /**
     * 下载完成，path 为保存的文件
     */
    void onComplete(String path);
}

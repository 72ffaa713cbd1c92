/*
 * Downloads a URL into the app's download folder and relays progress, failure and completion to
 * the caller's listener. down prefers the external files directory and falls back to internal
 * storage. Api.download does the transfer and reports through the adapter built here.
 */
package com.calsalio.basic.data.api.down;

import android.content.Context;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;

import java.io.File;

/**
 * 下载文件（如安装包）到应用的外部文件目录 download/ 下
 */
public class DownApi {

    public interface OnDownListener {
        /**
         * 下载结束，resultFile 为保存的文件
         */
        void onDownSucess(String resultFile);

        /**
         * 下载失败
         */
        void onDownFailed(Throwable e);

        /**
         * 下载进度
         */
        void onDownProgress(long bytesRead, long contentLength, boolean done);
    }

    /**
     * listener must not be null, since every callback calls it without a check.
     */
    public static void down(Context context, String url, OnDownListener listener) {
        File dir = context.getExternalFilesDir("download");
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        Api.getInstance().download(url, dir.getAbsolutePath(), new DownloadProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                listener.onDownProgress(bytesRead, contentLength, done);
            }

            @Override
            public void onFailed(Throwable e) {
                listener.onDownFailed(e);
            }

            @Override
            public void onComplete(String path) {
                listener.onDownSucess(path);
            }
        });
    }
}

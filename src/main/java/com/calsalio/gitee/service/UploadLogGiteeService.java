package com.calsalio.gitee.service;

import android.content.Intent;

import com.calsalio.hetlogmanagersdk.upload.LogUploadService;

/**
 * The app's log upload service: the log SDK's upload (stage the written log files, zip and send them on
 * Wi-Fi), run only while the app's upload switch is on.
 */
public class UploadLogGiteeService extends LogUploadService {
    /** 日志上传开关: set by the app at start-up; while off, the logs stay where they were written. */
    public static boolean uploadEnabled = false;

    @Override
    protected void onHandleIntent(Intent intent) {
        if (uploadEnabled) {
            super.onHandleIntent(intent);
        }
    }
}

/*
 * Uploads the bind logs through the log SDK's LogUploadService when started, but only while
 * uploadLog is on; with it off, the intent is dropped and the logs stay on the phone.
 */
package com.calsalio.bind.service;

import android.content.Context;
import android.content.Intent;

import com.calsalio.hetlogmanagersdk.upload.LogUploadService;

/**
 * 配网日志的上传：{@link #uploadLog} 打开时，按日志 SDK 的方式（仅在 Wi-Fi 下）把日志目录
 * （含 LogcIntentService 存下的配网失败日志）打包上传；关闭时不上传，日志留在本机。
 */
public class HeTLogIntentService extends LogUploadService {

    /** 是否上传日志 */
    public static boolean uploadLog = true;

    public static void start(Context context) {
        context.startService(new Intent(context, HeTLogIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The flag is read when the intent is handled, not when start() is called.
        if (uploadLog) {
            super.onHandleIntent(intent);
        }
    }
}

/*
 * Moves pending log files into two staging folders and uploads each folder as one zip, but only
 * while the device is on Wi-Fi. onStartCommand puts the service in the foreground on Android O and
 * later, then hands the intent to the IntentService queue. The queue's worker thread calls
 * onHandleIntent, which runs uploadLogs. uploadLogs first stages event and access logs and sends
 * them through uploadEventFiles, then stages the main, net, important, device command and device
 * serial logs and sends them through uploadLogZip. A staging folder is deleted only when the
 * server returns code 0, so files from a failed upload are sent again on a later run.
 */
package com.calsalio.hetlogmanagersdk.upload;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetlogmanagersdk.R;
import com.calsalio.hetlogmanagersdk.logConfig.Api;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.io.ReadWriteUtils;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.utils.CompressUtil;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.util.ArrayList;

import rx.functions.Action1;

public class LogUploadService extends IntentService {
    /**
     * Used as both the notification channel id and its visible name in onStartCommand.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "HetUploadService";
    /**
     * These four paths are built once, when the class is initialised, from the root dir at that
     * moment. The source folders in uploadLogs instead read getRootDir() on every run.
     */
    private static final String statisticUploadDir = HetLogRecord.getInstance().getRootDir() + "/HetLog/statistic/Upload";
    private static final String statisticUploadZipDir = HetLogRecord.getInstance().getRootDir() + "/HetLog/statistic/UploadZip";
    private static final String logUploadDir = HetLogRecord.getInstance().getRootDir() + "/HetLog/log/Upload";
    private static final String logUploadZipDir = HetLogRecord.getInstance().getRootDir() + "/HetLog/log/UploadZip";
    /**
     * Passed as the first argument to the Api upload calls. Event uploads use 4 and the main log
     * zip uses 7. The code gives no other meaning for these values.
     */
    private static final int LOG_UPLOAD_TYPE = 4;
    private static final int ZIP_UPLOAD_TYPE = 7;

    public LogUploadService() {
        // IntentService uses this name for its worker thread.
        super("HetLogSdk");
    }


    /**
     * Runs on the IntentService worker thread. Any exception ends the whole run after logging its
     * message, so a failure in the event phase also skips the main log phase.
     */
    private void uploadLogs() {
        try {
            //判断是否有可用的WIFI网络
            if (!NetworkUtil.isWifi(this)) {
                return;
            }
            Logc.logInfo("LogUploadService start success!");
            // The same File object is checked after staging. It exists whether it was already
            // there or createDir just made it.
            File file = new File(statisticUploadDir);
            if (!file.exists()) {
                HetLogFileUtil.createDir(statisticUploadDir);
            }
            ArrayList<File> logFileLists = new ArrayList<>();
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getRootDir() + "/HetLog/" + LogConstant.EVENT_LOG_DIR, logFileLists);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getRootDir() + "/HetLog/" + LogConstant.ACCESS_LOG_DIR, logFileLists);
            // 复制到待上传目录后删除原文件
            for (File logFile : logFileLists) {
                ReadWriteUtils.copyFile(logFile.getAbsolutePath(), statisticUploadDir + "/" + logFile.getName());
                HetLogFileUtil.deleteFile(logFile);
            }
            // The folder can be non-empty even when nothing new was collected, because a failed
            // upload leaves its staged files behind. Those leftovers are zipped and sent again
            // here.
            if (file.exists() && file.listFiles().length != 0) {
                uploadEventFiles();
            }

            file = new File(logUploadDir);
            if (!file.exists()) {
                HetLogFileUtil.createDir(logUploadDir);
            }

            ArrayList<File> allLogFileLists = new ArrayList<>();
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getRootDir() + "/HetLog/" + LogConstant.MAIN_LOG_DIR, allLogFileLists);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getRootDir() + "/HetLog/" + LogConstant.NET_LOG_DIR, allLogFileLists);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getRootDir() + "/HetLog/" + LogConstant.IMPORTANT_LOG_DIR, allLogFileLists);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getRootDir() + "/HetLog/" + LogConstant.DEVICE_CMD_LOG_DIR, allLogFileLists);
            HetLogFileUtil.collectFiles(HetLogRecord.getInstance().getRootDir() + "/HetLog/" + LogConstant.DEVICE_SERIAL_LOG_DIR, allLogFileLists);

            // Same move step as for the event logs, this time into the main log staging folder.
            for (File logFile : allLogFileLists) {
                ReadWriteUtils.copyFile(logFile.getAbsolutePath(), logUploadDir + "/" + logFile.getName());
                HetLogFileUtil.deleteFile(logFile);
            }

            if (file.exists() && file.listFiles().length != 0) {
                uploadLogZip();
            }

        } catch (Exception e) {
            Logc.logWithTag("HetLogSdk", e.getMessage());
        }
    }


    /**
     * 日志上传
     */
    private void uploadLogZip() {
        // logUploadDir is the folder being zipped. logUploadZipDir holds only the Upload.zip built
        // from it.
        File file = new File(logUploadDir);
        File uploadZipFile = new File(logUploadZipDir);
        File zipFile = new File(logUploadZipDir + "/Upload.zip");
        if (!zipFile.exists()) {
            HetLogFileUtil.createFile(zipFile.getPath());
        }
        final File fileZip = file;
        final File zipUploadDir = uploadZipFile;
        // Nothing is uploaded if zipping fails, and the staged files stay in place for the next
        // run.
        if (CompressUtil.zipDir(file.getAbsolutePath(), zipFile.getAbsolutePath())) {
            Api.getInstance().uploadFile(ZIP_UPLOAD_TYPE,
                    "/v1/app/cms/app/upgrade/upload",
                    "log", new UploadProgressListener() {
                        @Override
                        public void onRequestProgress(long bytesWritten, long contentLength) {
                        }
                    },
                    zipFile).subscribe(new Action1<ApiResult<String>>() {

                @Override
                public void call(ApiResult<String> result) {
                    // On code 0 the staging folder is removed. On any other code it is kept, so
                    // the same files are zipped and sent again next time.
                    if (result.getCode() == 0) {
                        Logc.logWithTag("HetLogSdk", "upload success , " + result.toString());
                        HetLogFileUtil.deleteDir(fileZip);
                    }
                    // The zip folder is removed on every outcome. The next run therefore builds a
                    // fresh Upload.zip and never resends an old archive.
                    HetLogFileUtil.deleteDir(zipUploadDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On an error the staged files are kept for a retry, and only the zip folder
                    // is cleared.
                    HetLogFileUtil.deleteDir(zipUploadDir);
                    Logc.logWithTag("HetLogSdk", "upload fail ,exception : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * 日志上传
     */
    private void uploadStatisticZip() {
        File file = new File(statisticUploadDir);
        File uploadZipFile = new File(statisticUploadZipDir);
        File zipFile = new File(statisticUploadZipDir + "/Upload.zip");
        if (!zipFile.exists()) {
            HetLogFileUtil.createFile(zipFile.getPath());
        }
        final File fileZip = file;
        final File zipUploadDir = uploadZipFile;
        if (CompressUtil.zipDir(file.getAbsolutePath(), zipFile.getAbsolutePath())) {
            Api.getInstance().uploadFile(LOG_UPLOAD_TYPE, "/v1/app/cms/app/upgrade/upload",
                    "log", new UploadProgressListener() {
                        @Override
                        public void onRequestProgress(long bytesWritten, long contentLength) {

                        }
                    },
                    zipFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    if (result.getCode() == 0) {
                        Logc.logWithTag("HetLogSdk", "upload success , " + result.toString());
                        HetLogFileUtil.deleteDir(fileZip);
                    }
                    HetLogFileUtil.deleteDir(zipUploadDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    HetLogFileUtil.deleteDir(zipUploadDir);
                    Logc.logWithTag("HetLogSdk", "upload fail ,exception : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * 事件日志上传
     */
    private void uploadEventFiles() {
        // Zips the statistic staging folder, which holds the event and access logs gathered in
        // uploadLogs.
        final File fileZip = new File(statisticUploadDir);
        final File zipUploadDir = new File(statisticUploadZipDir);
        File zipFile = new File(statisticUploadZipDir + "/Upload.zip");
        if (!zipFile.exists()) {
            HetLogFileUtil.createFile(zipFile.getPath());
        }
        if (CompressUtil.zipDir(fileZip.getAbsolutePath(), zipFile.getAbsolutePath())) {
            // Sends the archive to the collection endpoint. The server reads the file from the
            // form field named "dataFile".
            Api.getInstance().uploadCollectionFile(LOG_UPLOAD_TYPE,
                    "/v1/app/collection/event_file/upload",
                    //源文件的key
                    "dataFile",
                    new UploadProgressListener() {
                        @Override
                        public void onRequestProgress(long bytesWritten, long contentLength) {

                        }
                    },
                    zipFile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    // Cleanup follows the same rule as uploadLogZip: staged files are deleted only
                    // on code 0, and the zip folder is always deleted.
                    if (result.getCode() == 0) {
                        Logc.logWithTag("HetLogSdk", "upload success , " + result.toString());
                        HetLogFileUtil.deleteDir(fileZip);
                    }
                    HetLogFileUtil.deleteDir(zipUploadDir);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    HetLogFileUtil.deleteDir(zipUploadDir);
                    // The error is written through the localized upload_error text, and
                    // Logc.flush() writes it out right away.
                    Logc.logError(getString(R.string.upload_error) + throwable.getMessage());
                    Logc.flush();
                }
            });
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's contents are not used. Each start request triggers one full uploadLogs run.
        uploadLogs();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android O and later, the channel is created on every start request with the same id,
        // and the service is moved to the foreground under notification id 1. This runs before
        // super queues the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = NOTIFICATION_CHANNEL_ID;
            String channelId = NOTIFICATION_CHANNEL_ID;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(android.R.drawable.stat_sys_upload)
                    .build();
            startForeground(1, notification);
        }
        // super passes the intent to the IntentService queue, which later delivers it to
        // onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }
}

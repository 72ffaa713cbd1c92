/*
 * Downloads the APK described by a version bean passed in the start intent, on the IntentService
 * worker thread, and posts progress, failure and success events through a RxManage instance.
 * onCreate creates that RxManage before any intent is handled, and onDestroy clears it and resets
 * the static downloading flag. On success the file path and main version are saved to shared
 * preferences. A status of "2" then installs at once, while any other non-empty status posts a
 * dialog event whose install button reads the saved path back. The "updating" preference is set
 * true when a download starts and cleared by the success and failure callbacks.
 */
package com.calsalio.version.lib.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.down.DownApi;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import java.io.File;

public class HetUpdateService extends IntentService {
    public static final String TAG = "HetUpdateService";

    /**
     * Static, so it is shared by every instance; the progress callback sets it true, and success,
     * failure and onDestroy set it false.
     */
    public static boolean downloading = false;

    /**
     * Highest whole percentage seen so far, reset to 0 per download so that only forward progress
     * is logged or posted.
     */
    private int downloadProgress = 0;
    private String applicationId;
    /**
     * Carries every event the service posts; it exists between onCreate and onDestroy.
     */
    private RxManage rxManage;
    private AppVersionBean appVersion;
    private String downloadUrl;
    private Context context;


    public HetUpdateService() {
        super("HetUpdateService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        // Application context used for preferences, the download call and both dialog listeners.
        context = getApplicationContext();
        rxManage = new RxManage();
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        rxManage.clear();
        downloading = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    private String buildApkFileName() {
        String appName = appVersion.getAppPackage();
        String apkName = appVersion.getExternalVersion();

        StringBuilder builder = new StringBuilder();
        builder.append(TextUtils.isEmpty(appName) ? getPackageName() : appName)
                .append("-")
                .append(TextUtils.isEmpty(apkName) ? System.currentTimeMillis() : apkName)
                .append(".apk");

        return builder.toString();
    }

    /**
     * A null intent does nothing; otherwise the intent must carry an "appVersion" extra, because
     * its URL is read without a null check.
     */
    private void readIntentExtras(Intent intent) {

        if (intent != null) {
            appVersion = (AppVersionBean) intent.getSerializableExtra("appVersion");
            applicationId = intent.getStringExtra("_applicationId");
            downloadUrl = appVersion.getUrl();
            startDownload();
        }
    }

    private void exitIfForced() {
        if (appVersion != null && (!TextUtils.isEmpty(appVersion.getStatus()) && "2".equals(appVersion.getStatus()))) {
            ActivityManager.getInstance().finishAllActivity();
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
    }


    /**
     * Runs on the IntentService worker thread, handling one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        readIntentExtras(intent);

    }

    private void startDownload() {
        downloadProgress = 0;

        SharePreferencesUtil.putBoolean(context, "updating", true);
        DownApi.down(context, downloadUrl, new DownApi.OnDownListener() {
            @Override
            public void onDownSucess(String resultFile) {

                downloading = false;

                Logc.log("##############onDownSucess: " + resultFile);


                // An empty path counts as a failed download: a failure event is posted, the
                // updating flag is cleared, and nothing is stored or installed.
                if (TextUtils.isEmpty(resultFile)) {
                    rxManage.post("het_event_update_download", new HetApkUpdateEvent("Apk file is null", HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
                    SharePreferencesUtil.putBoolean(context, "updating", false);
                    return;
                }

                // The digest is only checked for emptiness, which is reported as a failure like an
                // empty path.
                String md5 = MD5.fileMD5(new File(resultFile));
                if (TextUtils.isEmpty(md5)) {
                    rxManage.post("het_event_update_download", new HetApkUpdateEvent("Apk md5 is null", HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
                    SharePreferencesUtil.putBoolean(context, "updating", false);
                    return;
                }


                // 存储app下载后的版本号
                SharePreferencesUtil.putInt(context, "appVersion", Integer.valueOf(appVersion.getMainVersion()));
                // Saved so that installClickListener can read the path later without relying on
                // this callback.
                SharePreferencesUtil.putString(context, "apkUri", resultFile);

                SharePreferencesUtil.putBoolean(context, "updating", false);
                // Reports 100 of 100 so listeners can show a full bar, since the progress callback
                // never posts the final chunk.
                rxManage.post("het_event_update_download", new HetApkUpdateEvent(100L, 100L, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
                if (appVersion != null && !TextUtils.isEmpty(appVersion.getStatus())) {

                    // Status "2" installs without asking, any other non-empty status asks through
                    // a dialog, and an empty status stops after the success event.
                    if ("2".equals(appVersion.getStatus())) {

                        CommonApkUpdateUtil.installApk(context, resultFile, applicationId);
                    } else {
                        HetPromptDialogEvent messageEvent = new HetPromptDialogEvent();
                        messageEvent.setTitle(getResources().getString(R.string.app_name));
                        messageEvent.setMsg(getResources().getString(R.string.common_version_prompt_install_now));
                        messageEvent.setPositiveInfo(getResources().getString(R.string.common_version_dialog_install));
                        // The dialog cannot be dismissed by back or outside touch, so the user
                        // must use its buttons.
                        messageEvent.setCancelable(false);
                        messageEvent.setOnPositiveListener(installClickListener);
                        messageEvent.setOnCancelListener(cancelClickListener);
                        rxManage.post("version_dialog", messageEvent);
                    }
                }
            }

            @Override
            public void onDownFailed(Throwable msg) {
                downloading = false;
                // The throwable's message may be null, and it is passed on unchanged.
                rxManage.post("het_event_update_download", new HetApkUpdateEvent(msg.getMessage(),HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
                SharePreferencesUtil.putBoolean(context, "updating", false);

            }

            @Override
            public void onDownProgress(long size, long total, boolean isDone) {

                downloading = true;

                // Float division keeps fractions, for example size 512 and total 2048 give 0.25 *
                // 100 = 25; integer division would give 0 until the end.
                int tmpDownloadProgress = (int) ((((float) size) / total) * 100);
                // Repeated callbacks at the same percentage are ignored.
                if (tmpDownloadProgress > downloadProgress) {
                    downloadProgress = tmpDownloadProgress;
                    Logc.log(downloadProgress + "% " + "##read: " + size + ",total:" + total + ",done:" + isDone);
                    // 只在偶数进度时发送，减少消息发送次数
                    if (size < total) {
                        // For example 25 is skipped and 26 is posted; a jump from 25 to 27 posts
                        // nothing, because only even values pass.
                        if ((downloadProgress % 2) == 0) {
                            Logc.logWithFlag("startDownload update ", false);
                            rxManage.post("het_event_update_download", new HetApkUpdateEvent(size, total, HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING));
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the path from preferences, where the success callback stored it.
     */
    private final DialogInterface.OnClickListener installClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            String apkUri = SharePreferencesUtil.getString(context, "apkUri");

            CommonApkUpdateUtil.installApk(context, apkUri, applicationId);
        }
    };


    /**
     * Only closes the dialog; the downloaded file and stored path stay in place.
     */
    private final DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
}

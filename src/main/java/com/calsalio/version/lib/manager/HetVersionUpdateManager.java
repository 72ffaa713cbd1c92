package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.log.Logc;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

/**
 * Asks the server for the newest app version (cms/app/upgrade/getLatestVersion), and when it is newer than the
 * installed one (its mainVersion above the installed version code) offers it in a dialog whose confirm button
 * downloads it in {@link HetUpdateService}. A forced update (status "2") cannot be put off. The install prompt the
 * service posts on "version_dialog" when the download is done is shown here too, once {@link #init(Activity)} ran.
 */
public class HetVersionUpdateManager {

    public static final String EVENT_VERSION_DIALOG = "version_dialog";

    private static volatile HetVersionUpdateManager instance;

    private final HeTHttpApi http = new HeTHttpApi();
    private final RxManage rxManage = new RxManage();
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private boolean promptRegistered;

    /**
     * The answer of a version check: a newer version, the server's error code (or a network error, code
     * {@link ApiException#NETWORK_ERROR}), or that the installed version is the newest.
     */
    public interface VersionCheckCallback {
        void onNewVersion(AppVersionBean appVersion);

        void onFailed(int code, String msg);

        default void onNoNewVersion() {
        }
    }

    public static HetVersionUpdateManager getInstance() {
        if (instance == null) {
            synchronized (HetVersionUpdateManager.class) {
                if (instance == null) {
                    instance = new HetVersionUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called by the home screen at start: from now on the install prompts of the update service are shown, and a
     * newer version is offered.
     */
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        synchronized (this) {
            if (!promptRegistered) {
                promptRegistered = true;
                rxManage.register(EVENT_VERSION_DIALOG, o -> showPrompt((HetPromptDialogEvent) o));
            }
        }
        checkVersion(activity);
    }

    /**
     * Checks for a newer version and offers it in the update dialog.
     */
    public void checkVersion(final Activity activity) {
        checkVersion(activity, new VersionCheckCallback() {
            @Override
            public void onNewVersion(AppVersionBean appVersion) {
                if (!activity.isFinishing()) {
                    showUpdateDialog(activity, appVersion);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                Logc.warn("HetVersionUpdateManager", "version check failed: " + code + " " + msg);
            }
        });
    }

    /**
     * Checks for a newer version; the answer goes to callback on the main thread.
     */
    public Subscription checkVersion(Context context, final VersionCheckCallback callback) {
        final int installed = getVersionCode(context);
        String apiName = AppNetDelegate.ApiKey.CMS_APP_GET_LATEST_VERSION;
        AppNetDelegate.ApiConfig config = AppNetDelegate.getApiConfig(apiName);
        HetParamsMerge params = new HetParamsMerge()
                .add("appType", "1")
                .add("mainVersion", String.valueOf(installed))
                .setPath("/" + AppNetDelegate.getHttpVersion() + "/" + apiName)
                .sign(true).timeStamp(true)
                .fixConfig(config);
        Type type = new TypeToken<ApiResult<AppVersionBean>>() {
        }.getType();
        Map<String, String> map = params.getParams();
        Observable<ApiResult<AppVersionBean>> request = config != null && config.isGet()
                ? http.get(AppGlobalHost.getHost(), params.getPath(), map, type)
                : http.post(AppGlobalHost.getHost(), params.getPath(), map, type);
        return request.subscribe(result -> {
            if (result == null) {
                callback.onFailed(ApiException.PARSE_ERROR, "empty answer");
            } else if (result.getCode() != ApiResult.CODE_OK) {
                callback.onFailed(result.getCode(), result.getMsg());
            } else if (isNewer(result.getData(), installed)) {
                callback.onNewVersion(result.getData());
            } else {
                callback.onNoNewVersion();
            }
        }, e -> callback.onFailed(e instanceof ServerException ? ApiException.HTTP_ERROR : ApiException.NETWORK_ERROR,
                e.getMessage()));
    }

    /**
     * Whether the offered version is above the installed version code.
     */
    static boolean isNewer(AppVersionBean bean, int installed) {
        if (bean == null || TextUtils.isEmpty(bean.getMainVersion())) {
            return false;
        }
        try {
            return Integer.parseInt(bean.getMainVersion().trim()) > installed;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The dialog offering the version: its name and release note, "update" downloads it; a forced update has no
     * "later" and cannot be dismissed.
     */
    public AlertDialog showUpdateDialog(final Activity activity, final AppVersionBean appVersion) {
        boolean forced = "2".equals(appVersion.getStatus());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.common_version_new_version, appVersion.getExternalVersion()))
                .setMessage(appVersion.getReleaseNote())
                .setCancelable(!forced)
                .setPositiveButton(R.string.common_version_dialog_update, (dialog, which) -> {
                    dialog.dismiss();
                    startDownload(activity, appVersion);
                });
        if (!forced) {
            builder.setNegativeButton(R.string.common_version_dialog_later, (dialog, which) -> dialog.dismiss());
        }
        return builder.show();
    }

    /**
     * Downloads the version in {@link HetUpdateService}, unless a download runs already.
     */
    public void startDownload(Context context, AppVersionBean appVersion) {
        if (HetUpdateService.downloading) {
            return;
        }
        Intent intent = new Intent(context, HetUpdateService.class);
        intent.putExtra("appVersion", appVersion);
        intent.putExtra("savePath", "AppVersion");
        context.startService(intent);
    }

    private void showPrompt(HetPromptDialogEvent event) {
        Activity activity = ActivityManager.getInstance().currentActivity();
        if (activity == null) {
            activity = activityRef.get();
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(event.getTitle())
                .setMessage(event.getMsg())
                .setCancelable(event.isCancelable())
                .setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());
        if (event.getOnCancelListener() != null) {
            builder.setNegativeButton(TextUtils.isEmpty(event.getNegativeInfo())
                    ? activity.getString(R.string.common_version_dialog_later) : event.getNegativeInfo(), event.getOnCancelListener());
        }
        builder.show();
    }

    static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

/*
 * Shows the about screen and runs its in-app update flow. initData puts the installed version name
 * on the version button, asks the update manager for a newer version and subscribes to download
 * events posted under "het_event_update_download". refreshUpdateState turns the button into an
 * update or install prompt, and onUpdateEvent keeps it in step with download progress. onClick
 * then acts on whichever of the two flags is set. needUpdate and readyToInstall are always set as
 * a pair, and no path here leaves both true. Tapping the logo copies a fixed build string to the
 * clipboard.
 */
package com.calsalio.slznapp.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.appliances.common.utils.VersionUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.callback.CommonDialogCallback;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import java.text.DecimalFormat;

/**
 * 关于我们
 */
public class AboutActivity extends BaseHetTortaNexActivity {
    /**
     * True when tapping the version button should start a download. startUpdateService clears it
     * before starting the service, so repeated taps don't send repeated start requests.
     */
    private boolean              needUpdate   = false;
    /**
     * True when the downloaded package matches the offered version, so a tap installs the file
     * whose path is stored under "apkUri".
     */
    private boolean              readyToInstall = false;
    /**
     * Built once in initData; startUpdateService attaches the version bean and save path to it on
     * every start.
     */
    private Intent               updateIntent;
    /**
     * Assigned only in onNewVersion; refreshUpdateState and the service extras both read it.
     */
    private AppVersionBean       appVersion;
    private ImageView            logoView;
    private TextView             versionInfoView;
    private Button               softIntroButton;
    private Button               softVersionButton;
    private View                 updateDotView;

    /**
     * Switches the screen to the new-version state: it shows the red dot, restyles the button and
     * puts the external version into the info text. The stored "appVersion" int is then compared
     * with the parsed main version. For example, a stored 12 and a main version "12" mean the
     * package is already downloaded, so the button offers install; any other stored value offers
     * update.
     */
    private void refreshUpdateState() {
        // 显示小红点
        updateDotView.setVisibility(View.VISIBLE);
        softVersionButton.setText(R.string.about_update);
        softVersionButton.setTextColor(Color.WHITE);
        softVersionButton.setBackgroundResource(R.drawable.btn_red);
        versionInfoView.setText(getString(R.string.about_have_new_version1) + appVersion.getExternalVersion() + getString(R.string.about_have_new_version2));
        softVersionButton.setClickable(true);
        // 如果本次请求到的版本与已经下载的版本一致则提示安装
        if (SharePreferencesUtil.getInt(mContext, "appVersion") == Integer.valueOf(appVersion.getMainVersion())) {
            readyToInstall = true;
            needUpdate = false;
            softVersionButton.setText(getString(R.string.common_version_prompt_click_install));
        } else {
            softVersionButton.setText(getString(R.string.common_version_prompt_click_update));
            readyToInstall = false;
            needUpdate = true;
        }
    }

    /**
     * 处理升级事件
     */
    private void onUpdateEvent(Object o) {
        // Payloads arrive from RxManage as Object and are cast here. The three event types are
        // tested independently, and each branch sets both flags.
        HetApkUpdateEvent waitEvent = (HetApkUpdateEvent) o;
        long getCurrent = waitEvent.current;
        long getTotal = waitEvent.total;
        HetApkUpdateEvent.ApkUpdateEventType getEventType = waitEvent.eventType;
        // 当升级包下载失败时，提示重新下载
        if (getEventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
            // needUpdate is set before the dialog so that the confirm button's call to
            // startUpdateService passes its guard and restarts the download.
            readyToInstall = false;
            needUpdate = true;
            showDialog(getString(R.string.common_version_download_fail), getString(R.string.common_version_dialog_redownload), getString(R.string.common_version_dialog_restart_download), new CommonDialogCallback() {
                @Override
                public void onCancelClick() {
                    dismissDialog();
                }

                @Override
                public void onConfirmClick(String... values) {
                    startUpdateService();
                }
            });
        }
        // 升级包下载完成提示安装
        if (getEventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
            // After a finished download, the button and the dialog both lead to installation.
            softVersionButton.setText(getResources().getString(R.string.common_version_prompt_click_install));
            readyToInstall = true;
            needUpdate = false;
            showDialog(getString(R.string.common_version_download_success), getString(R.string.common_version_prompt_install_now), getString(R.string.common_version_dialog_install), new CommonDialogCallback() {
                @Override
                public void onCancelClick() {
                    dismissDialog();
                }

                @Override
                public void onConfirmClick(String... values) {
                    // The APK path is read from preferences when the button is clicked, not taken
                    // from the event.
                    String getSavePath = SharePreferencesUtil.getString(mContext, "apkUri");
                    CommonApkUpdateUtil.installApk(AboutActivity.this, getSavePath);
                }
            });
        }
        // 正在下载事件 更新显示进度
        if (getEventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
            // Progress is current divided by total as a percentage with two decimals. For example,
            // 1536 of 6144 gives 0.25, formatted as "25.00%" and put into the downloading string's
            // placeholder.
            DecimalFormat df = new DecimalFormat("0.00%");
            String waitPro = getResources().getString(R.string.common_version_prompt_downloading);
            String s = String.format(waitPro, df.format((double) getCurrent / getTotal));
            softVersionButton.setText(s);
            // Both flags are false while downloading, so taps on the version button do nothing
            // until the download succeeds or fails.
            readyToInstall = false;
            needUpdate = false;
        }
    }

    /**
     * 开启升级服务
     */
    private void startUpdateService() {
        // Acts only while needUpdate is set and clears it first, so each update prompt sends at
        // most one start request.
        if (needUpdate) {
            needUpdate = false;
            updateIntent.putExtra("appVersion", appVersion);
            updateIntent.putExtra("savePath", "AppVersion");
            mContext.startService(updateIntent);
        }
    }

    /**
     * Puts a fixed build identifier on the clipboard and echoes it in a toast; the view argument
     * is not used.
     */
    private void copyBuildNumber(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("label", "20220913_140540_434"));
        Toast.makeText(this, "已复制：20220913_140540_434", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initData() {
        // super.initData only warns when offline; the version check below still runs.
        super.initData();
        // Until a newer version is reported, the button just shows the installed version name with
        // a "V" prefix.
        softVersionButton.setText("V" + VersionUtils.getVersionName(this));
        // 升级状态
        HetVersionUpdateManager.getInstance().checkVersion(this, new HetVersionUpdateManager.VersionCheckCallback() {
            @Override
            public void onNewVersion(AppVersionBean getAppVersion) {
                appVersion = getAppVersion;
                // The answer comes back later; if the activity is finishing, appVersion is still
                // stored but the views are left alone.
                if (isFinishing())
                    return;
                refreshUpdateState();
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
        // Created after the check has been requested. The download listener is registered right
        // after it, with onUpdateEvent as the handler.
        updateIntent = new Intent(mContext, HetUpdateService.class);
        // 注册升级事件监听
        RxManage.getInstance().register("het_event_update_download", this::onUpdateEvent);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // All three views route to this activity's onClick.
        softIntroButton.setOnClickListener(this);
        softVersionButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // The inflater argument is ignored. The layout is inflated without a parent because the
        // base class adds the returned view to its own container.
        contentView = View.inflate(this, R.layout.activity_about, null);
        softIntroButton = (Button) contentView.findViewById(R.id.btn_soft_intro);
        softVersionButton = (Button) contentView.findViewById(R.id.btn_soft_version);
        updateDotView = contentView.findViewById(R.id.view_dot);
        versionInfoView = (TextView) contentView.findViewById(R.id.tv_version_info);
        logoView = (ImageView) contentView.findViewById(R.id.iv_app_logo);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_soft_intro:
                toActivity(SoftIntroduceActivity.class);
                break;
            case R.id.btn_soft_version:
                // The two checks are separate ifs, but the flags are never both true. A tap
                // therefore either installs or starts a download, and does nothing while a
                // download runs or before a new version is found.
                if (readyToInstall) {
                    String getSavePath = SharePreferencesUtil.getString(mContext, "apkUri");
                    CommonApkUpdateUtil.installApk(AboutActivity.this, getSavePath);
                }
                if (needUpdate) {
                    startUpdateService();
                }
                break;
            case R.id.iv_app_logo:
                copyBuildNumber(v);
                break;
            default:
                break;
        }
    }
}

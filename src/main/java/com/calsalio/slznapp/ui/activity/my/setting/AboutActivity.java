/*
 * Shows the installed version name and asks the server for a newer version; when one is found, the
 * version button turns into an update or install prompt. Two flags, needDownload and
 * readyToInstall, hold the download state, and a tap on the version button acts on whichever flag
 * is set. HetUpdateService does the downloading and reports failure, success and progress on the
 * RxBus topic het_event_update_download, and onUpdateEvent updates the flags, the button text and
 * the dialogs from those events. The subscription is made in initData and released in onDestroy.
 */
package com.calsalio.slznapp.ui.activity.my.setting;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.utils.VersionUtils;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import java.text.DecimalFormat;

import rx.Subscription;

public class AboutActivity extends BaseTortaNexActivity{

    private View dotView;
    private Button introButton;//软件介绍按钮
    private Button versionButton;//软件版本按钮
    private TextView versionInfoView;
    private AppVersionBean versionBean;
    private Intent updateIntent;
    /**
     * Every assignment sets needDownload and readyToInstall together or clears one of them, so
     * they are never both true.
     */
    private boolean needDownload = false;
    private boolean readyToInstall=false;
    private ImageView logoView;
    private Subscription updateSubscription;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_about,null);
        introButton = (Button)mView.findViewById(R.id.btn_soft_intro);
        versionButton = (Button)mView.findViewById(R.id.btn_soft_version);
        dotView = mView.findViewById(R.id.view_dot);
        versionInfoView = (TextView)mView.findViewById(R.id.tv_version_info);
        logoView = (ImageView)mView.findViewById(R.id.iv_app_logo);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        String version = VersionUtils.getVersionName(this);
        versionButton.setText("V"+version);

        //检测版本更新
        HetVersionUpdateManager.getInstance().checkVersion(this, new HetVersionUpdateManager.VersionCheckCallback() {
            // The bean is stored before the finishing check, but the views are updated only while
            // the activity is not finishing.
            @Override
            public void onNewVersion(AppVersionBean bean) {
                versionBean = bean;
                if(isFinishing()){
                    return;
                }
                showUpdateInfo();
            }

            // A failed check leaves the button showing the installed version.
            @Override
            public void onFailed(int code, String msg) {
            }
        });

        // A single intent is reused for every download start, and startDownload fills in its
        // extras.
        updateIntent = new Intent(mContext, HetUpdateService.class);
        // Progress and result events from the update service arrive here until onDestroy
        // unsubscribes.
        updateSubscription = RxBus.getInstance().register("het_event_update_download", o -> onUpdateEvent(o));
    }

    @Override
    protected void onDestroy() {
        // initData must have run before this, because it creates the subscription.
        updateSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Three event types are handled; any other type leaves the screen unchanged.
     */
    private void onUpdateEvent(Object o) {
        HetApkUpdateEvent event = (HetApkUpdateEvent) o;
        long nowSize = event.current;
        long allsize = event.total;
        HetApkUpdateEvent.ApkUpdateEventType type = event.eventType;
        // A failed download sets needDownload again, so either the dialog's confirm or a later
        // button tap can restart it.
        if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
            readyToInstall = false;
            needDownload = true;

            showDialog(getString(R.string.common_version_download_fail), getString(R.string.common_version_dialog_redownload),
                    getString(R.string.common_version_dialog_restart_download),
                    new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            dismissDialog();
                        }

                        @Override
                        public void onConfirmClick(String... strings) {
                            startDownload();
                        }
                    });
        }
        // The install step reads the package location saved under apkUri in shared preferences,
        // the same key the button tap uses.
        if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
            versionButton.setText(getResources().getString(R.string.common_version_prompt_click_install));
            readyToInstall = true;
            needDownload = false;

            showDialog(getString(R.string.common_version_download_success), getString(R.string.common_version_prompt_install_now),
                    getString(R.string.common_version_dialog_install),
                    new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            dismissDialog();
                        }

                        @Override
                        public void onConfirmClick(String... strings) {
                            String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                            CommonApkUpdateUtil.installApk(AboutActivity.this, apkUri);
                        }
                    });

        }
        if (type == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
            // Progress is current divided by total, formatted as a percentage with two decimals:
            // 512 of 2048 gives 0.25, shown as 25.00%. Both flags are cleared while downloading,
            // so a tap does nothing.
            DecimalFormat df = new DecimalFormat("0.00%");
            String message = getResources().getString(R.string.common_version_prompt_downloading);
            versionButton.setText(String.format(message, df.format((double) nowSize / allsize)));
            readyToInstall = false;
            needDownload = false;
        }
    }

    private void showUpdateInfo() {
        dotView.setVisibility(View.VISIBLE);
        versionButton.setText(R.string.about_update);
        versionButton.setTextColor(Color.WHITE);
        versionButton.setBackgroundResource(R.drawable.btn_red);
        versionInfoView.setText(getString(R.string.about_have_new_version1) + versionBean.getExternalVersion() + getString(R.string.about_have_new_version2));
        versionButton.setClickable(true);
        // The stored appVersion is the version of a package downloaded earlier. If it equals the
        // server's main version, that package is offered for install instead of being downloaded
        // again: a stored 42 with main version "42" gives install, while "43" gives update.
        int currentVersion = SharePreferencesUtil.getInt(mContext, "appVersion");//已下载安装包的版本
        //如果新版本已经下载好了
        if (currentVersion == Integer.valueOf(versionBean.getMainVersion())) {
            readyToInstall = true;
            needDownload = false;
            versionButton.setText(getString(R.string.common_version_prompt_click_install));
        } else {
            versionButton.setText(getString(R.string.common_version_prompt_click_update));
            readyToInstall = false;
            needDownload = true;
        }
    }

    /**
     * needDownload is cleared before the service starts, so repeated taps do not start a second
     * download. Only a failure event or a new showUpdateInfo sets it again.
     */
    private void startDownload(){
        if(needDownload){
            needDownload = false;
            updateIntent.putExtra("appVersion", versionBean);

            updateIntent.putExtra("savePath", "AppVersion");
            mContext.startService(updateIntent);

        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        introButton.setOnClickListener(this);
        versionButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_soft_intro:
                toActivity(SoftIntroduceActivity.class);
                break;
            case R.id.btn_soft_version:
                // Because the flags are never both true, a tap either installs the saved package,
                // starts a download, or does nothing while a download runs or no update is known.
                if(readyToInstall){
                    String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
                    CommonApkUpdateUtil.installApk(this, apkUri);
                }
                if(needDownload){
                    startDownload();
                }
                break;

        }
    }

}

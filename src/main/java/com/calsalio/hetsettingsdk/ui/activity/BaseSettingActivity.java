/*
 * Abstract activity base for setting screens that sets up a top bar, a transparent status bar and
 * a loading dialog, then hands over to subclass hooks. onCreate sets the getLayoutId layout before
 * super.onCreate and then runs initView. initView finds the top bar, builds the loading dialog and
 * finally calls initUI and then initData. The top-bar helpers do nothing when the layout has no
 * tophead view, and the loading helpers do nothing before initView has built the dialog. Other
 * helpers wrap shared preferences, the Wi-Fi settings screen and message dialogs.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonDialogs;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;

public abstract class BaseSettingActivity extends HetBaseActivity {

    /**
     * Intent extra key looked up in onCreate.
     */
    public static final String SETTING_KEY = "SettingKey";
    /**
     * Set to this in onCreate so anonymous listeners can reach the activity.
     */
    protected BaseSettingActivity activity;
    protected CommonTopBar topBar;
    private CommonProgressDialog loadingDialog;

    /**
     * Posts to the main looper, so the runnable runs later even when called from the main thread.
     */
    protected void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Takes a String key instead of a resource id: the value is read from shared preferences, not
     * from string resources.
     */
    protected String getString(String key) {
        return SharePreferencesUtil.getString(this, key);
    }

    protected void gotoWiFiSetting() {
        // Above API 10 the Wi-Fi settings screen opens directly; older systems get the general
        // wireless settings.
        if (Build.VERSION.SDK_INT > 10) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    protected void hideLeft() {
        if (topBar != null)
            topBar.hideLeftView();
    }

    public void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    public void initView() {

        topBar = (CommonTopBar) findViewById(R.id.tophead);

        if (topBar != null) {
            topBar.setIsTint(true);
            // By default the left button closes the screen; setLeftClick can replace this
            // listener.
            topBar.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // API 23 and up uses a different ScreenUtils status bar routine than older releases.
        if (Build.VERSION.SDK_INT >= 23) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }

        loadingDialog = new CommonProgressDialog(this);
        loadingDialog.setCancelable(true);

        // Subclass views are set up by initUI before initData runs.
        initUI();
        initData();
    }

    public abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initUI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set first so that initView, called below, can find views in it.
        setContentView(getLayoutId());
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            bundle.getSerializable(SETTING_KEY);
        super.onCreate(savedInstanceState);

        initView();
    }

    protected void putString(String key, String value) {
        SharePreferencesUtil.putString(this, key, value);
    }

    protected void setLeftClick(View.OnClickListener listener) {
        if (topBar != null)
            topBar.setLeftClick(listener);
    }

    protected void setRightIcon(int resId, View.OnClickListener listener) {
        if (topBar != null)
            topBar.setRightIcon(resId, listener);
    }

    protected void setTopTitle(String title){
        if (topBar != null)
            topBar.setTitle(title);
    }

    /**
     * Message-only dialog with left-aligned text and the cancel button hidden; the caller's
     * listener handles the confirm.
     */
    protected void show(String msg, CommonDialogs.DialogClickListener call) {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .setMessageGravity(Gravity.LEFT)
                .setCancelVisibility(View.GONE)
                .setCancelText("取消")
                .setCallBack(call)
                .setMessage(msg)
                .build();
        dialog.show();
    }

    /**
     * Like show with a listener, but the text is centred and the cancel button stays visible; the
     * dialog is returned so the caller can dismiss it later.
     */
    protected CommonDialog showDlg(String msg, CommonDialogs.DialogClickListener call) {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .setMessageGravity(Gravity.CENTER)
                .setCancelText("取消")
                .setCallBack(call)
                .setMessage(msg)
                .build();
        dialog.show();
        return dialog;
    }

    public void showLoading(String msg) {
        if (loadingDialog != null) loadingDialog.showMessage(msg);
    }

    /**
     * Non-cancelable help dialog: the negative button only dismisses it, while the positive button
     * runs the caller's listener.
     */
    public void showPermissionDialog(DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(R.string.common_basic_string_help_text);
        builder.setNegativeButton(R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.common_basic_settings, onClickListener);
        builder.setCancelable(false);
        builder.show();

    }

    public void showLoading() {
        if (loadingDialog != null) loadingDialog.show();
    }


    /**
     * Both the confirm and the cancel callback of this message dialog close the activity.
     */
    protected void show(String msg) {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .setMessageGravity(Gravity.CENTER)
                .setCancelVisibility(View.GONE)
                .setCancelText("取消")
                .setCallBack(new CommonDialogs.DialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        activity.finish();
                    }

                    @Override
                    public void onConfirmClick(String... data) {
                        activity.finish();
                    }
                })
                .setMessage(msg)
                .build();
        dialog.show();
    }

}

/*
 * Generic activity base for the settings screens that locks them to portrait and offers a top bar,
 * one reusable message dialog, a loading dialog and a click debounce. initView stores this
 * activity as context and finds the common_top_bar view, so showDialog and showLoadingDialog,
 * which use context, must run after it. Loading uses the custom loader registered with
 * CommonCusLoadingManager when there is one, otherwise a lazily built CommonProgressDialog;
 * hideLoadingDialog makes the same choice.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonDialogs;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class HetSettingBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> implements View.OnClickListener {

    public Context context;
    public CommonDialog commonDialog;

    public CommonProgressDialog loadingDialog;

    /**
     * Times in milliseconds that onClick uses to ignore rapid repeat taps.
     */
    private long currentClickTime;
    private long lastClickTime;
    private CustomLoadingDialog cusLoadingDialog;//自定义的loadingDialog
    private CommonTopBar topBar;
    private CommonProgressDialog defaultLoadingDialog;

    /**
     * Skipped while finishing; clearing the field makes the next showDialog build a new dialog.
     */
    public void dismissDialog() {
        if (commonDialog != null && !isFinishing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoadingDialog() {
        // A registered custom loader hides the dialog it returned from showLoadingDialog;
        // otherwise the default dialog is dismissed unless the activity is finishing.
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(cusLoadingDialog);
        } else {
            if (defaultLoadingDialog != null && !isFinishing()){
                defaultLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void initView() {
        context = this;
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        if (Build.VERSION.SDK_INT >= 23) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        currentClickTime = System.currentTimeMillis();
        // Clicks less than 1000 ms apart return early, and the time is updated either way: with
        // taps at 0, 600 and 1200 ms, the first passes because lastClickTime starts at 0, and the
        // next two are ignored since each comes 600 ms after the previous one.
        if (currentClickTime - lastClickTime < 1000) {
            lastClickTime = currentClickTime;
            return;
        } else {
            lastClickTime = currentClickTime;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed before super.onCreate builds the screen.
        ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    protected void setLeftInVisible() {
        if (topBar != null)
            topBar.setLeftRedDot(false);
    }

    protected void setRightIcon(int resId, View.OnClickListener listener) {
        if (topBar != null)
            topBar.setRightIcon(resId, listener);
    }


    protected void setRightText(String text, View.OnClickListener listener) {
        if (topBar != null)
            topBar.setRightText(-1, text, listener);
    }

    protected void setTopTitle(String title) {
        if (topBar != null)
            topBar.setTitle(title);
    }

    protected void setUpNavigateMode() {
        if (topBar != null)
            topBar.setUpNavigateMode();
    }

    /**
     * One CommonDialog is reused, and its type, texts, button mode and callback are reset on each
     * call, so a second call replaces the content of the first.
     */
    public void showDialog(String title, String message, String buttonTitle, CommonDialogs.DialogClickListener callBack) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setConfirmText(buttonTitle);
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setButtonMode(1);
        commonDialog.setCallBack(callBack);
        commonDialog.show();
    }


    public void showLoadingDialog(String msg) {
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            // The cast needs context to be an Activity, which holds once initView has set it to
            // this.
            cusLoadingDialog = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) context, msg);
        } else {
            if (defaultLoadingDialog == null)
                defaultLoadingDialog = new CommonProgressDialog(context);
            defaultLoadingDialog.showMessage(msg);
        }
    }

    /**
     * Shows the timeout toast, then closes the screen.
     */
    protected void timeOutFinish() {
        CommonToast.showToast(HetSettingBaseActivity.this, getString(R.string.common_setting_request_timeout));
        this.finish();
    }

    public void toActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // If cls is already in the task, the activities above it are closed and it is brought to
        // the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

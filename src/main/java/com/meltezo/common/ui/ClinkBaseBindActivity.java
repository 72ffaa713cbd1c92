package com.meltezo.common.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.meltezo.common.R;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CustomLoadingDialog;

/**
 * Base of the Clink screens: shows getLayoutId() with its top bar (id tophead), then runs
 * initView, initUI and initData in that order.
 */
public abstract class ClinkBaseBindActivity extends HetBaseActivity {

    protected CommonTopBar tophead;
    /** Run-time permissions the screen asks for before it scans a QR code. */
    protected String[] permissions = {Manifest.permission.CAMERA};
    private CustomLoadingDialog loadingDialog;

    public abstract int getLayoutId();

    protected abstract void initUI();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initUI();
        initData();
    }

    /**
     * Finds the top bar; its back button closes the screen.
     */
    public void initView() {
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setLeftClick(v -> closeActivity());
        }
    }

    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    protected void setLeftClick(View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setLeftClick(listener);
        }
    }

    /** Opens the system Wi-Fi settings (to join a device's hotspot). */
    protected void gotoWiFiSetting() {
        startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    protected void setRightIcon(int res, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightIcon(res, listener);
        }
    }

    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new CustomLoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setTitle(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}

/*
 * Forwards device updates to HtmlFiveManager. Run and config strings each go to their own update,
 * while fault and warning strings both go to updateErrorData. Online and offline go to
 * updateDeviceState as 1 and 0. Null or empty strings are dropped, and nothing is sent when the
 * manager is null.
 */
package com.calsalio.appliances.common.callback;

import android.text.TextUtils;

import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;

/**
 * Hands a device's updates on to its H5 page: run, config and fault data, and online state (1 online,
 * 0 offline). Empty data is not passed on.
 */
public class OnUpdateInViewImpl extends OnUpdateInView {

    private final HtmlFiveManager mHtmlFiveManager;

    public OnUpdateInViewImpl(HtmlFiveManager htmlFiveManager) {
        mHtmlFiveManager = htmlFiveManager;
    }

    @Override
    protected void onUpdateRun(String info) {
        if (!TextUtils.isEmpty(info) && mHtmlFiveManager != null) {
            mHtmlFiveManager.updateRunData(info);
        }
    }

    @Override
    protected void onUpdateConfig(String configInfo) {
        if (!TextUtils.isEmpty(configInfo) && mHtmlFiveManager != null) {
            mHtmlFiveManager.updateConfigData(configInfo);
        }
    }

    @Override
    protected void onDeviceError(String warning) {
        if (!TextUtils.isEmpty(warning) && mHtmlFiveManager != null) {
            mHtmlFiveManager.updateErrorData(warning);
        }
    }

    @Override
    protected void onUpdateWarm(String warmInfo) {
        if (!TextUtils.isEmpty(warmInfo) && mHtmlFiveManager != null) {
            // Warnings use the same error channel as faults, so the page cannot tell the two
            // apart.
            mHtmlFiveManager.updateErrorData(warmInfo);
        }
    }

    @Override
    protected void onDeviceOnline() {
        if (mHtmlFiveManager != null) {
            mHtmlFiveManager.updateDeviceState(1);
        }
    }

    @Override
    protected void onDeviceOffline() {
        if (mHtmlFiveManager != null) {
            mHtmlFiveManager.updateDeviceState(0);
        }
    }
}

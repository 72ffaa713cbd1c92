/*
 * Callbacks an activity implements to receive the app-specific calls forwarded by
 * ActivityJavaScriptBridge, on top of the shared IAppJavaScriptsInterface ones.
 */
package com.calsalio.slznapp.ui.listener;

import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;

/**
 * 应用自己的接口方法
 */
public interface IActivityJavaScriptBridge  extends IAppJavaScriptsInterface {

    void redeemNow(String data);

    /**
     * Receives the first four of the seven arguments the page passes.
     */
    void showShareActionSheet(String arg1, String arg2, String arg3, String arg4);

    /**
     * Receives only the first of the page's seven arguments.
     */
    void setNavigationBarTitle(String s);

    void lookOtherContent(String data);

    void viewOrderInformation(String data);

    void getGoodsDetails(String data);

    void getCmoney(String data);

    @Override
    void setTitle(String title);
}

/*
 * Callbacks that CommonJavaScriptBridge forwards page calls to. navBack, setConfig and bindDevice
 * arrive on the UI thread, and the rest arrive on the bridge's calling thread. The two photo
 * methods return a string that goes straight back to the page.
 */
package com.calsalio.slznapp.ui.listener;

import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;

/**
 * 应用自己的接口方法
 */
public interface ICommonJavaScriptBridge  extends IAppJavaScriptsInterface {

    /**
     * Gets only the first of the three page arguments.
     */
    void openOrCloseScene(String data);

    /**
     * Called for both the goBack and closeWebview page calls.
     */
    void goBack();

    /**
     * Always invoked on the UI thread, and only when the bridge has an activity.
     */
    void navBack();

    void sendRequest(String arg1, String arg2, String arg3);


    void openOrCloseFetch(String data);

    void deleteScene(String data);

    void addScene(String data);

    void goTemp(String data1, String data2, String data3);

    void memberDeleted(String data1, String data2, String data3);

    void updateScene(String data);

    void getFullScreenState(String data1, String data2, String data3);

    /**
     * Called with no data; the page's arguments are dropped.
     */
    void showLogin();

    void showBind();

    void showBuy(String data);

    void cookbookSended(String data1, String data2, String data3);

    void cookbookRecommended(String data1, String data2, String data3);

    void memberAdded(String data1, String data2, String data3);

    void goExchangePage(String data1, String data2, String data3);

    void goExchangeRecord(String data1, String data2, String data3);

    void onFinsh(String data1, String data2, String data3);

    void lookGoodsCode(String data1, String data2, String data3);

    /**
     * Invoked on the UI thread, and only when the bridge has an activity.
     */
    void setConfig(String data1, String data2, String data3);

    void bindDevice(String data1, String data2, String data3);

    /**
     * Its return value goes directly to the page; it is not called when the bridge has no
     * activity.
     */
    String onTakePhoto(String data1, String data2, String data3);

    String onPhotoAlbum(String data1, String data2, String data3);

    void openWebview(String data1, String data2, String data3);

    void openCamera();
}

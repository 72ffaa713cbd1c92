/*
 * Declares the operations the WebView bridge hands off to the hosting screen, on top of the SDK's
 * IAppJavaScriptsInterface. WebJavaScriptBridge forwards most page calls here. Some methods take
 * only the data string and others also take the success and failure callback ids.
 */
package com.calsalio.slznapp.utils;

import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;

public interface JavaScriptBridge extends IAppJavaScriptsInterface {
    void openOrCloseScene(String data);

    void getFullScreenState(String data, String succCallbackId, String failCallbackId);

    void openOrCloseFetch(String data);

    /**
     * The String returned here and by onTakePhoto is passed straight back by WebJavaScriptBridge
     * as the JavaScript call's return value.
     */
    String onPhotoAlbum(String data, String succCallbackId, String failCallbackId);

    void bindDevice(String data, String succCallbackId, String failCallbackId);

    void showBind();

    void updateScene(String data);

    void sendRequest(String data, String succCallbackId, String failCallbackId);

    String onTakePhoto(String data, String succCallbackId, String failCallbackId);

    void showLogin();

    void openWebview(String data, String succCallbackId, String failCallbackId);

    void navigateToDeviceH5(String data);

    void addScene(String data);

    void navBack();

    void deleteScene(String data);

    void closeWebview();

    void setConfig(String data, String succCallbackId, String failCallbackId);

    void onFinish(String data, String succCallbackId, String failCallbackId);
}

/*
 * Host-side contract for the control page: lifecycle signals, bar heights, title bar, toast and
 * sheet UI, and data exchange keyed by an int page type. UI calls answer through IH5UiCallBack,
 * data calls through IH5CallBack, and sendControlData through IMethodCallBack.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 承载设备 H5 控制页面的界面：H5NativeBridge 把页面对原生的调用交给它
 */
public interface IH5BridgeInterface {

    /** 页面要求向设备下发控制数据 */
    void sendControlData(String json, IMethodCallBack callBack);

    /** 页面初始化时取的模式参数（JSON），可为 null */
    String getModeJson();

    /** 页面已准备好（config 调用） */
    void onWebViewCreate();

    /** 页面加载完、可以显示 */
    void onWebViewShow();

    void loadPageSucess();

    void onLoadH5Failed(int errorCode, String errorMsg);

    int getStateHeight();

    int getTitleHeight();

    /**
     * Bar settings arrive as raw JSON text, so this interface leaves their format and parsing to
     * the implementer.
     */
    void setNavigationBarTitle(String title, String configJson, String textColor, String backgroundColor, IH5UiCallBack callBack);

    void setNavigationBarButton(String type, String configJson, IH5UiCallBack callBack);

    void setNavigationBarLeftBarButtonItems(String configJson, IH5UiCallBack callBack);

    void setNavigationBarRightBarButtonItems(String configJson, IH5UiCallBack callBack);

    void setNavigationBarMenuItem(String type, String configJson, IH5UiCallBack callBack);

    void showShareActionSheet(String title, String content, boolean showCancel, String cancelText, IH5UiCallBack callBack);

    /**
     * duration and mask arrive as strings exactly as the page sent them, not as parsed numbers or
     * booleans.
     */
    void showToast(String message, String icon, String duration, String position, String mask, IH5UiCallBack callBack);

    void hideToast();

    void showActionSheet(String configJson, String title, String templateContentJson, IH5UiCallBack callBack);

    /** 页面向原生要数据，type 为页面类型（10000 一般页，10001 标题，10002 右键，10003 左键，10004 弹框） */
    void h5GetDataFromNative(int type, String url, IH5CallBack callBack);

    /** 页面把数据交给原生 */
    void h5SendDataToNative(int type, String url, String data, IH5CallBack callBack);
}

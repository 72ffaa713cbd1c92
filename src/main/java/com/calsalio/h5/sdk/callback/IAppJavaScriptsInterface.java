package com.calsalio.h5.sdk.callback;

/**
 * 承载 H5 页面的界面：AppJavaScriptsBridge 把页面的调用交给它
 */
public interface IAppJavaScriptsInterface {

    /** 页面要求向设备下发控制数据 */
    void send(String data, IMethodCallBack callBack);

    /** 页面初始化时取的模式参数（JSON），可为 null */
    String getModeJson();

    /** 页面已准备好（config 调用） */
    void onWebViewCreate();

    void onLoadH5Failed(int code, String msg);

    void setTitle(String title);

    /** 页面向原生要数据，type 为页面类型，model 为请求内容 */
    void h5GetDataFromNative(int type, String model, IH5CallBack callBack);

    /** 页面把数据交给原生 */
    void h5SendDataToNative(int type, String model, String extra, IH5CallBack callBack);
}

/*
 * Unlike IH5BridgeInterface, none of these take a callback: the getters return their value
 * directly and the rest return nothing.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 设备控制页面的扩展调用：全局数据、设备配置、启动参数和带参关闭
 */
public interface IH5BridgeInterfaceEx {

    /** 页面对 setDeviceConfig 的应答 */
    void receiveDeviceConfig(String deviceId, String result);

    String h5GetGlobalData(String itemKey, String defaultVal);

    /**
     * The boolean reports whether the item was stored.
     */
    boolean h5SaveGlobalData(String itemKey, String data);

    /** 页面要求开始控制设备：data 为设备参数，flag 为方式，defaultConfig 为默认配置 */
    void startDeviceControl(String data, int flag, String defaultConfig);

    /** 打开页面时给的启动参数 */
    String getPageStartupParam();

    /** 页面给出结果并关闭 */
    void setParamAndClosePage(String param);
}

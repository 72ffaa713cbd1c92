package com.galdarix.library.common.util;

/**
 * Network events dispatched by NetworkMonitor.
 */
public interface INetWorkStateListener {
    //连到网络
    void onConnectToWifi();
    //切换网络
    void onSwitchWifi();
    //连到以太网
    void onConnectToEthernet();
    //网络断开
    void onNetWorkDisconnect();
    //网络为ap 模式
    void onApEnable();
}

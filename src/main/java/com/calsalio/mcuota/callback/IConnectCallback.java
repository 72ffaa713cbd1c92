/*
 * Declares connection lifecycle callbacks for connected, disconnected, and a connect error that
 * carries a message.
 */
package com.calsalio.mcuota.callback;

public interface IConnectCallback {

    void onConnected();
    /**
     * 等到BLE模块与手机设备断开连接时会回调
     */
    void onDisconnected();

    void onConnectError(String error);
}

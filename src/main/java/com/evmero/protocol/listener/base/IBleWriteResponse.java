/*
 * Callback for the result code of one Bluetooth write; VPOperateManager skips a null one.
 */
package com.evmero.protocol.listener.base;

public interface IBleWriteResponse {
    void onResponse(int code);
}

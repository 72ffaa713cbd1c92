/*
 * Callback that receives one int value and one text value.
 */
package com.evmero.protocol.listener.base;

public interface IUpdateSdkResponse {
    void onResponse(int value, String text);
}

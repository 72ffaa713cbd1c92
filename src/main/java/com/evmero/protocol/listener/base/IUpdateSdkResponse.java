package com.evmero.protocol.listener.base;

public interface IUpdateSdkResponse {
    void onResponse(int arg0, String arg1);
}

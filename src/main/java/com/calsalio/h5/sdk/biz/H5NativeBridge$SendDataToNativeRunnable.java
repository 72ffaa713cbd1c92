/*
 * Runnable for one push of page data to native: it hands titilePage, url and data to the host
 * interface, and both results go back through callJs under one response name. Only the callback id
 * marks success or failure.
 */
package com.calsalio.h5.sdk.biz;

import com.calsalio.h5.sdk.callback.IH5CallBack;

/**
 * 页面的 h5SendDataToNative：在界面线程把数据交给控制界面，结果以 h5SendDataToNativeResponse 交回
 */
class H5NativeBridge$SendDataToNativeRunnable implements Runnable {

    private final H5NativeBridge bridge;
    private final String url;
    private final String data;
    private final String successCallbackId;
    private final String failCallbackId;

    H5NativeBridge$SendDataToNativeRunnable(H5NativeBridge bridge, String url, String data, String successCallbackId,
                                            String failCallbackId) {
        this.bridge = bridge;
        this.url = url;
        this.data = data;
        this.successCallbackId = successCallbackId;
        this.failCallbackId = failCallbackId;
    }

    @Override
    public void run() {
        // Unlike SendRunnable, a missing host gets no reply at all, so neither of the page's
        // callback ids is answered.
        if (bridge.ih5BridgeInterface == null) {
            return;
        }
        bridge.ih5BridgeInterface.h5SendDataToNative(bridge.titilePage, url, data, new IH5CallBack() {
            @Override
            public void onSucess(String result) {
                bridge.callJs("h5SendDataToNativeResponse", result, successCallbackId);
            }

            @Override
            public void onFailed(String result) {
                bridge.callJs("h5SendDataToNativeResponse", result, failCallbackId);
            }
        });
    }
}

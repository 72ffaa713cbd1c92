/*
 * Runnable carrying one page request for native data: run passes titilePage and url to the
 * bridge's host interface, and either result goes back through callJs under the same response
 * name. Only the callback id tells the page whether it succeeded.
 */
package com.calsalio.h5.sdk.biz;

import com.calsalio.h5.sdk.callback.IH5CallBack;

/**
 * 页面的 h5GetDataFromNative：在界面线程向控制界面要数据，结果以 h5GetDataFromNativeResponse 交回
 */
class H5NativeBridge$GetDataFromNativeRunnable implements Runnable {

    private final H5NativeBridge bridge;
    private final String url;
    private final String successCallbackId;
    private final String failCallbackId;

    H5NativeBridge$GetDataFromNativeRunnable(H5NativeBridge bridge, String url, String successCallbackId,
                                             String failCallbackId) {
        this.bridge = bridge;
        this.url = url;
        this.successCallbackId = successCallbackId;
        this.failCallbackId = failCallbackId;
    }

    @Override
    public void run() {
        // With no host interface, run just returns and neither callback id is ever answered.
        if (bridge.ih5BridgeInterface == null) {
            return;
        }
        bridge.ih5BridgeInterface.h5GetDataFromNative(bridge.titilePage, url, new IH5CallBack() {
            @Override
            public void onSucess(String data) {
                bridge.callJs("h5GetDataFromNativeResponse", data, successCallbackId);
            }

            @Override
            public void onFailed(String data) {
                bridge.callJs("h5GetDataFromNativeResponse", data, failCallbackId);
            }
        });
    }
}

/*
 * Runnable for one control send from the page: paramJson goes to the host's sendControlData, and
 * the message is sent back as text under sendResponse with the matching callback id; the int code
 * is dropped.
 */
package com.calsalio.h5.sdk.biz;

import com.calsalio.h5.sdk.callback.IMethodCallBack;

/**
 * 页面的 send：在界面线程把控制数据交给控制界面下发，结果以 sendResponse 交回页面
 */
class H5NativeBridge$SendRunnable implements Runnable {

    private final H5NativeBridge bridge;
    private final String paramJson;
    private final String successCallbackId;
    private final String failCallbackId;

    H5NativeBridge$SendRunnable(H5NativeBridge bridge, String paramJson, String successCallbackId, String failCallbackId) {
        this.bridge = bridge;
        this.paramJson = paramJson;
        this.successCallbackId = successCallbackId;
        this.failCallbackId = failCallbackId;
    }

    @Override
    public void run() {
        if (bridge.ih5BridgeInterface == null) {
            // A missing host still answers the page, with a fixed message on the fail id, so the
            // page's send does not wait forever.
            bridge.callJs("sendResponse", "no control page", failCallbackId);
            return;
        }
        bridge.ih5BridgeInterface.sendControlData(paramJson, new IMethodCallBack() {
            @Override
            public void onSucess(int code, Object msg) {
                // String.valueOf turns a null msg into the text "null" rather than throwing.
                bridge.callJs("sendResponse", String.valueOf(msg), successCallbackId);
            }

            @Override
            public void onFailed(int code, Object msg) {
                bridge.callJs("sendResponse", String.valueOf(msg), failCallbackId);
            }
        });
    }
}

package com.evmero.protocol.listener.oad;

public interface OnDownLoadListener {
    void onProgress(float arg0);
    void onFinish();
}

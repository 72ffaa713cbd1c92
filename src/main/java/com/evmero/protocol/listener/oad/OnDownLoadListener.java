/*
 * Download callback with a float progress call and a no-argument onFinish.
 */
package com.evmero.protocol.listener.oad;

public interface OnDownLoadListener {
    void onProgress(float progress);
    void onFinish();
}

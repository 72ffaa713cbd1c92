package com.zalvelio.sportwatch.ble.callback;

/**
 * Callbacks for one BLE operation: start, progress updates, then a result.
 */
public interface OnBleProgressListener {
    /**
     * 开始
     */
    void onStart();
    /**
     * 进度
     * @param progress
     */
    void onProgress(int progress);
    /**
     * 完成
     * @param isSuccess true:成功 false:失败
     */
    void onComplete(boolean isSuccess);
}

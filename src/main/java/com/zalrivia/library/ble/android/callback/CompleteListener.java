package com.zalrivia.library.ble.android.callback;

/**
 * 任务完成监听
 */
public interface CompleteListener {
    /**
     * 任务完成
     */
    void onComplete();
}

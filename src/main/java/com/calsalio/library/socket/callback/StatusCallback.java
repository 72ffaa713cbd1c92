package com.calsalio.library.socket.callback;

/**
 * Reports connection status as a single int.
 */
public interface StatusCallback {

    /**
     * 处理连接状态改变
     * @param value 值
     */
    void onStatus(int value);

}

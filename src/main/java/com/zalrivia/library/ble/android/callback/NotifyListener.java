/*
 * Receives each value a subscribed characteristic reports, as raw bytes.
 */
package com.zalrivia.library.ble.android.callback;

/**
 * 蓝牙设备Notify数据返回接口
 */
public interface NotifyListener {
    void onValueChanged(byte[] data);
}

package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * 状态改变及数据交互与一体
 *
 */
public interface OnDevDataMqCallback extends OnDevBaseCallback {
    /**
     * 数据回调
     * @param jsonData
     */
    void onDataUpdate(String jsonData);

    /**
     * 数据回调
     * @param events
     */
    void onEventReceived(String events);

    /**
     * 数据回调
     * @param alarm
     */
    void onAlarm(String alarm);
}

/*
 * Receives each subscribed device data message as an MqttDataBean.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqttDataBean;

/**
 * 设备订阅数据
 */

public interface OnMqttDataListener {
    void onDataReceived(MqttDataBean dacBean);
}

/*
 * Receives each non-null MQDataBean that MQEventManager dispatches to its observers.
 */
package com.calsalio.mqtt.sdk.observer;

import com.calsalio.mqtt.sdk.bean.MQDataBean;

public interface MQEventObserver {
    public void onDataReceived(MQDataBean mqDataBean);
}

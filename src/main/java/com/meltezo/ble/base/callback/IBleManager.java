package com.meltezo.ble.base.callback;

import com.calsalio.basic.model.DeviceBean;

/**
 * What the control pages use of a brand manager: the data of one device and its commands.
 */
public interface IBleManager {
    void setReadListener(DeviceBean deviceBean, OnReadListener listener);

    void send(Object data, SendListener listener);

    void connect(String identifier);

    void disconnect(String identifier);
}

package com.calsalio.udp.wifi.callback;

/**
 * Outcome of one command sent to a device on the LAN.
 */
public interface OnSendListener {

    void onSendSuccess(int cmd, Object obj);

    void onSendFailed(int cmd, Object obj, Throwable e);
}

package com.calsalio.device.logic.control.callback;

/**
 * Outcome of one command sent to a device, with the device's answer as JSON.
 */
public abstract class SendListenerEx extends SendListener {
    public abstract void onSendSuccess(int cmd, Object data, String json);

    @Override
    public void onSendSuccess(int cmd, Object data) {
        onSendSuccess(cmd, data, null);
    }
}

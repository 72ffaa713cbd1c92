package com.calsalio.device.logic.control.callback;

/**
 * Outcome of one command sent to a device; the listener remembers the command it waits for.
 */
public abstract class SendListener {
    private int cmd;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public abstract void onSendSuccess(int cmd, Object data);

    public abstract void onSendFailed(int cmd, Object data, Throwable e);
}

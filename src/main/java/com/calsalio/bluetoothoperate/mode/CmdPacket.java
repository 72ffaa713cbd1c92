package com.calsalio.bluetoothoperate.mode;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.pipe.Pipe;

/**
 * A command waiting to be written or answered: the pipe it goes through, the caller's callback, its
 * reply timeout and the armed timeout message.
 */
public class CmdPacket {
    private CmdInfo cmdInfo;
    private IBleCallback callback;
    private Pipe pipe;
    private int timeout;
    private Message timeoutMessage;

    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public IBleCallback getCallback() {
        return callback;
    }

    public void setCallback(IBleCallback callback) {
        this.callback = callback;
    }

    public Pipe getPipe() {
        return pipe;
    }

    public void setPipe(Pipe pipe) {
        this.pipe = pipe;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Message getTimeoutMessage() {
        return timeoutMessage;
    }

    public void setTimeoutMessage(Message timeoutMessage) {
        this.timeoutMessage = timeoutMessage;
    }
}

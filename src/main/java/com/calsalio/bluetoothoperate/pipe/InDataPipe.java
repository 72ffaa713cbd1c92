/*
 * Base for pipes that keep receiving data. Each incoming chunk goes first to the current command's
 * callback through Pipe.dispatchData, then to every registered listener. It is then appended to a
 * fixed 2048-byte buffer, which getData copies out up to dataLength. A failure discards the
 * buffered bytes, and subclasses decide how notification is switched on.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;

import java.util.ArrayList;

/**
 * 持续接收数据的pipe
 */
public abstract class InDataPipe extends Pipe {

    protected final int bufferSize = 2048;
    protected byte[] buffer = new byte[bufferSize];
    protected int dataLength = 0;
    protected ArrayList<IBleCallback> callbacks = new ArrayList<>();

    protected boolean enabled = true;

    public InDataPipe(UuidPacket packet) {
        super(packet);
    }

    /**
     * Null and duplicate listeners are ignored, so each listener gets every chunk once; returns
     * the pipe for chaining.
     */
    public Pipe addCallback(IBleCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
        return this;
    }

    protected byte[] getData() {
        byte[] data = new byte[dataLength];
        System.arraycopy(buffer, 0, data, 0, dataLength);
        return data;
    }

    @Override
    public void dispatchData(byte[] data, int what) {
        super.dispatchData(data, what);
        for (IBleCallback callback : callbacks) {
            callback.onSuccess(data, what);
        }
        // A chunk that would overflow the buffer is skipped whole, not truncated; e.g. with 2040
        // bytes held, a 10-byte chunk is not stored, though listeners have already received it.
        if (data.length + dataLength <= buffer.length) {
            System.arraycopy(data, 0, buffer, dataLength, data.length);
            dataLength += data.length;
        }
    }

    @Override
    public void onFailure(BleException exception) {
        super.onFailure(exception);

        buffer = new byte[bufferSize];
        dataLength = 0;
    }

    protected synchronized void sendCallbackMessage(IBleCallback callback, int what) {
        Message msg = handler.obtainMessage(what, callback);
        handler.sendMessageDelayed(msg, timeout);
    }

    protected abstract boolean enableNotification(CallbackWrapper callbackWrapper, boolean enable);
}

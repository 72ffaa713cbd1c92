/*
 * Pipe that subscribes to a characteristic's notifications or indications. start registers the
 * pipe's own wrapper as the IN data route. It then asks ViseBluetooth to write the descriptor
 * through a separate OUT wrapper, whose callback reports the init result, and arms a timeout.
 * Whichever comes first, descriptor confirmation or timeout, ends init and removes that init
 * wrapper. The data wrapper stays registered until clearQueue.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;

/**
 * 持续接收数据(用notify或者indicate)的pipe
 */
public class NotifyIndicatePipe extends InDataPipe {

    private CallbackWrapper indicateWrapper;

    private IBleCallback responseCallback = new IBleCallback() {
        @Override
        public void onSuccess(Object data, int what) {
            // Cancels the pending -1 timeout so it cannot report a late failure after success.
            handler.removeMessages(-1);
            onInitSuccess(NotifyIndicatePipe.this);
        }

        @Override
        public void onFailure(BleException exception) {
            onInitFailure(exception.getDescription());
        }
    };


    public NotifyIndicatePipe(UuidPacket packet, boolean enabled) {
        super(packet);
        this.enabled = enabled;

        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // -1 is the same value as Pipe.MSG_TIMEOUT; initCallBack is nulled once init
                // reports, so a timeout after an earlier result does nothing.
                if (msg.what == -1) {
                    synchronized (handler) {
                        if (initCallBack != null)
                            onInitFailure("!!!time out!!!");
                    }
                }
            }
        };
    }

    @Override
    protected void start() {
        callbackWrapper.setDataType(DataType.IN);
        viseBluetooth.addCallbackWrapper(callbackWrapper);

        indicateWrapper = new CallbackWrapper().setCallback(responseCallback).setDescriptor(descriptor).setDataType(DataType.OUT);

        // The enabled flag from the constructor is passed through, so the same path can also
        // switch notification off.
        if (!enableNotification(indicateWrapper, enabled)) {
            onInitFailure("enable fail!");
        } else {
            handler.sendEmptyMessageDelayed(-1, timeout);
        }

    }

    @Override
    protected boolean enableNotification(CallbackWrapper callbackWrapper, boolean enable) {

        return viseBluetooth.setNotification(gatt, characteristic, descriptor, callbackWrapper, enable);
    }

    @Override
    public void onInitSuccess(Pipe pipe) {
        super.onInitSuccess(pipe);
        paused = false;
        viseBluetooth.removeCallbackWrapper(indicateWrapper);
    }

    @Override
    public void onInitFailure(String msg) {
        super.onInitFailure(msg);

        viseBluetooth.removeCallbackWrapper(indicateWrapper);
    }

    @Override
    public void clearQueue() {
        super.clearQueue();
        viseBluetooth.removeCallbackWrapper(callbackWrapper);
    }
}

package com.zalvelio.sportwatch.ble.action;

import com.zalvelio.sportwatch.ble.callback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

import java.util.Arrays;

/**
 * Stand-in base of the sport-watch SDK's request actions (com.zalvelio...action.*Action, absent: they hold the
 * watch's wire protocol, which is not public). An action keeps its request name, its arguments, its callback and
 * progress listener; the engine stand-in (BleCore) refuses it, as no watch link is up.
 */
public abstract class BleAction {
    private final String name;
    private final Object[] args;
    private OnBleRequestCallback<?> callback;
    private OnBleProgressListener progressListener;

    protected BleAction(String name, Object... args) {
        this.name = name;
        this.args = args;
    }

    public void setCallback(OnBleRequestCallback<?> callback) {
        this.callback = callback;
    }

    public OnBleRequestCallback<?> getCallback() {
        return callback;
    }

    public void setProgressListener(OnBleProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public OnBleProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public String toString() {
        return name + Arrays.toString(args);
    }
}

/*
 * Pairs a CallbackMode with a payload of any type, held in public mutable fields and delivered
 * through BleDataListener.onDataReceived.
 */
package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.mode.CallbackMode;

public class Callback<T> {
    public CallbackMode mode;
    public T data;

    public Callback(CallbackMode mode, T data) {
        this.mode = mode;
        this.data = data;
    }
}

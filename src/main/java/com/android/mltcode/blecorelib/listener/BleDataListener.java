/*
 * Receives Callback results, such as those BleDevice.dispatchCallback forwards, plus plain text
 * messages.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.Callback;

public interface BleDataListener {
    void onDataReceived(Callback result);

    void onMessage(String msg);
}

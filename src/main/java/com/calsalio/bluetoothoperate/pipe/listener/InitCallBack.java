package com.calsalio.bluetoothoperate.pipe.listener;

import com.calsalio.bluetoothoperate.pipe.Pipe;

/**
 * Result of binding a pipe to its characteristic.
 */
public interface InitCallBack {
    void onInitSuccess(Pipe pipe);

    void onInitFailure(String msg);
}

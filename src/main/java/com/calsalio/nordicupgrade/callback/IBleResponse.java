package com.calsalio.nordicupgrade.callback;

import com.calsalio.nordicupgrade.bean.BleMessage;

/**
 * Outcome of a DFU task; each message names the task that sent it.
 */
public interface IBleResponse {
    void onStart(BleMessage message);

    void onSuccess(BleMessage message);

    void onFailure(BleMessage message);

    void onCancel(BleMessage message);

    void onError(String error);
}

/*
 * Declares three callbacks, each taking a BleMessage, for success, response and failure outcomes.
 */
package com.calsalio.mcuota.callback;

import com.calsalio.mcuota.bean.BleMessage;

public interface IBleResponse {
    void onSuccess2(BleMessage message);

    void onResponse(BleMessage message);

    void onFailed(BleMessage message);
}

/*
 * Listener that readSleepData stores; it gets text detail with a number, float progress, each
 * SleepData and a completion call.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SleepData;

public interface ISleepDataListener extends IListener {
    void onSleepProgressDetail(String text, int value);
    void onSleepProgress(float progress);
    void onReadSleepComplete();
    void onSleepDataChange(SleepData sleepData);
}

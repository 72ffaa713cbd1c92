package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.SleepData;

public interface ISleepDataListener extends IListener {
    void onSleepProgressDetail(String arg0, int arg1);
    void onSleepProgress(float arg0);
    void onReadSleepComplete();
    void onSleepDataChange(SleepData arg0);
}

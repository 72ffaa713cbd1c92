/*
 * Listener receiving Spo2hData through its single onSpo2hDataChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.Spo2hData;

public interface ISpo2hDataListener extends IListener {
    void onSpo2hDataChange(Spo2hData spo2hData);
}

/*
 * Listener given an AllSetData: a type, a status and six int values.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.AllSetData;

public interface IAllSetDataListener extends IListener {
    void onAllSetDataChange(AllSetData allSetData);
}

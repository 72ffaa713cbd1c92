/*
 * Listener that syncPersonInfo stores; it is given an EOprateStauts for the sync.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.enums.EOprateStauts;

public interface IPersonInfoDataListener extends IListener {
    void onPersonInfoStatus(EOprateStauts eOprateStauts);
}

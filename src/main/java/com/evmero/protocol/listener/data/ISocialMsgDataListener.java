/*
 * Listener that confirmDevicePwd stores under PHONE_MESSAGE_KEY, receiving FunctionSocailMsgData
 * for those replies.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;

public interface ISocialMsgDataListener extends IListener {
    void onSocialMsgSupportDataChange(FunctionSocailMsgData functionSocailMsgData);
}

/*
 * Listener that confirmDevicePwd stores under PWD_CONFIRM_KEY for password replies.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.PwdData;

public interface IPwdDataListener extends IListener {
    void onPwdDataChange(PwdData pwdData);
}

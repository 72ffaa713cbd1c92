/*
 * Listener receiving CountDownData through its single onCountDownChange callback.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.CountDownData;

public interface ICountDownListener extends IListener {
    void onCountDownChange(CountDownData countDownData);
}

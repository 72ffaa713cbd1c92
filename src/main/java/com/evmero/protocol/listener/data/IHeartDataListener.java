/*
 * Listener that startDetectHeart stores under HEART_READ_KEY for heart replies.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.HeartData;

public interface IHeartDataListener extends IListener {
    void onHeartDataChange(HeartData heartData);
}

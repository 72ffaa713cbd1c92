/*
 * Listener told of each COStatus, the status enum nested in CameraOperater.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.operate.CameraOperater.COStatus;

public interface ICameraDataListener extends IListener {
    void onOperateChange(COStatus cOStatus);
}

/*
 * Callbacks for notifications received during data sync and message delivery. Subclasses must
 * implement the sync lifecycle, auto-update, named value and flag, message, code and failure
 * hooks. The remaining hooks have empty bodies, so a subclass overrides only the ones it needs.
 */
package com.alvalin.blecore.listener;

import com.alvalin.protocal.IPaceProtocal;
import com.alvalin.protocal.model.health.AutoUpdateData;

import org.msgpack.value.Value;

public abstract class ANotificationListener implements IBaseListener {
    public abstract void onSyncStart();  // notify 数据同步开始

    public abstract void onSyncProgress(int p);  //notify 数据同步进度

    public void onStorageSync(IPaceProtocal.StoragySyncType type, int num) {  //同步数据类型和数量
    }

    public abstract void onAutoUpdate(AutoUpdateData data);

    public abstract void onNamedValue(String key, int value);

    public abstract void onNamedFlag(String key, boolean value);

    public abstract void onMessage(Value value);

    /**
     * Empty by default; override it to receive the raw notification bytes.
     */
    public void onRawData(byte[] rawData) {
    }

    public abstract void onSyncEnd(); // notify 收到数据同步结束

    public abstract void onCode(int code);

    public void onStart(){};


    public abstract void onFailure(int errcode);

    public void onIdle(){};


    public void onCount(int count) {};
    public void onLevel(int Level){};
    public void onAck(int ack){};
    public void onRetry(int retry){};
}

/*
 * Callback interface with one method per kind of event the protocol layer reports. The events run
 * from readiness and progress through storage sync, auto-update data, notifications and switch
 * changes. They also include raw MessagePack values or bytes, disconnection, errors, status,
 * requests, results and retry counts. A single implementation receives them all once it is
 * registered with IPaceProtocal.setNotificationListener.
 */
package com.alvalin.protocal;

import com.alvalin.protocal.model.health.AutoUpdateData;

import org.msgpack.value.Value;

public interface IPaceNotificationListener {
    public abstract void onReady();

    public abstract void onProgress(int level);

    public abstract void onStorageSync(IPaceProtocal.StoragySyncType type, int idx);

    public abstract void onAutoUpdate(AutoUpdateData data);

    public abstract void onNotification(String title, int type);

    public abstract void onSwitchChanged(String model, boolean on);

    public abstract void onMessage(Value value);

    public abstract void onData(byte[] valueByte);

    public abstract void onDisconnected();

    public abstract void onError(int error);

    public abstract void onStart();

    public abstract void onCodeReceived(int errorCode);

    public abstract void onFinish();

    public abstract void onRetry(int times);

    public abstract void onStatus(int status);

    public abstract void onRequest(int req);

    public abstract void onResult(int result);
}

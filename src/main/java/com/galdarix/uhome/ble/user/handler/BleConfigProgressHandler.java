package com.galdarix.uhome.ble.user.handler;

import com.galdarix.uhome.ble.user.json.notify.BleConfigProcessNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the progress of a BLE configuration to the binders waiting on it.
 */
public class BleConfigProgressHandler implements NotifyHandler {
    /** A binder waiting for the progress of its BLE configuration. */
    public interface ProgressListener {
        void onBleConfigProgress(BleConfigProcessNotify notify);
    }

    private static final List<ProgressListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(ProgressListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(ProgressListener listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public void dispatch(BasicNotify notify) {
        for (ProgressListener listener : LISTENERS) {
            listener.onBleConfigProgress((BleConfigProcessNotify) notify);
        }
    }
}

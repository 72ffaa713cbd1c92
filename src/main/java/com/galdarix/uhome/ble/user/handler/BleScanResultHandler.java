/*
 * Casts a BLE scan notify to BleScannerNotify and passes it to the search singleton, which stores
 * the device only if it reports no error and is configurable.
 */
package com.galdarix.uhome.ble.user.handler;

import com.galdarix.uhome.ble.user.json.notify.BleScannerNotify;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Hands a device found over BLE to the search.
 */
public class BleScanResultHandler implements NotifyHandler {
    @Override
    public void dispatch(BasicNotify notify) {
        SearchManager.getInstance().onBleDeviceFound((BleScannerNotify) notify);
    }
}

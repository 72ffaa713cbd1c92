/*
 * Casts the notify to DeviceUpdateNotify and passes it to the search singleton, which offers it to
 * every waiting online listener and stores it only if configurable equals 1.
 */
package com.galdarix.uhome.search.handler;

import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Hands a DeviceUpdateNotify of the core to the search.
 */
public class DeviceUpdateHandler implements NotifyHandler {
    @Override
    public void dispatch(BasicNotify notify) {
        SearchManager.getInstance().onDeviceUpdate((DeviceUpdateNotify) notify);
    }
}

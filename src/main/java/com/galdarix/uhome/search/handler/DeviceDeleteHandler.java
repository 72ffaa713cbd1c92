/*
 * Casts the notify to DeviceDeleteNotify and passes it to the search singleton, which removes the
 * device by id and, if it was stored, tells the scan listener it was lost.
 */
package com.galdarix.uhome.search.handler;

import com.galdarix.uhome.search.json.notify.DeviceDeleteNotify;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Hands a DeviceDeleteNotify of the core to the search.
 */
public class DeviceDeleteHandler implements NotifyHandler {
    @Override
    public void dispatch(BasicNotify notify) {
        SearchManager.getInstance().onDeviceDelete((DeviceDeleteNotify) notify);
    }
}

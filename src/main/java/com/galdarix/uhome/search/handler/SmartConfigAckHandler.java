/*
 * Casts the notify to SmartConfigAckNotify and passes it to the search singleton, which rewraps
 * its device id, uplus id and seed as a network update for the waiting binders.
 */
package com.galdarix.uhome.search.handler;

import com.galdarix.uhome.search.json.notify.SmartConfigAckNotify;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Hands a SmartConfigAckNotify of the core to the search.
 */
public class SmartConfigAckHandler implements NotifyHandler {
    @Override
    public void dispatch(BasicNotify notify) {
        SearchManager.getInstance().onSmartConfigAck((SmartConfigAckNotify) notify);
    }
}

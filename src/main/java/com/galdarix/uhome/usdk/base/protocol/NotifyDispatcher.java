package com.galdarix.uhome.usdk.base.protocol;

import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * Takes a notification parsed from the core and hands it to the part of the SDK it concerns.
 */
public interface NotifyDispatcher {
    void dispatch(BasicNotify notify);
}

/*
 * Handles an incoming notification by passing itself to the dispatcher its subclass returns from
 * getDispatcher.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.uhome.usdk.base.protocol.NotifyDispatcher;

public abstract class BasicNotify extends InComing {

    @Override
    public void handle() {
        getDispatcher().dispatch(this);
    }

    protected abstract NotifyDispatcher getDispatcher();
}

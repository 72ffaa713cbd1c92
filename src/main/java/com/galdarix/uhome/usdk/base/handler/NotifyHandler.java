package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.uhome.usdk.base.protocol.NotifyDispatcher;

/**
 * The handler of a search or BLE notification.
 */
public interface NotifyHandler extends NotifyDispatcher {
}

package com.galdarix.uhome.usdk.base.dispatcher;

/**
 * The dispatcher of a cloud notification.
 */
public interface NotifyDispatcher extends com.galdarix.uhome.usdk.base.protocol.NotifyDispatcher {
}

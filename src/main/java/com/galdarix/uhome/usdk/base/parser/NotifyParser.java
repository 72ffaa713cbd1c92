package com.galdarix.uhome.usdk.base.parser;

import com.galdarix.uhome.usdk.base.protocol.NotifyDispatcher;

/**
 * The parser of a device notification (state, attributes, alarms).
 */
public interface NotifyParser extends NotifyDispatcher {
}

/*
 * Receives each incoming YkMessage together with its MsgType classification.
 */
package com.dorlavex.yaokansdk.callback;

import com.dorlavex.yaokansdk.model.YkMessage;
import com.dorlavex.yaokansdk.model.e.MsgType;

/**
 * 消息接收
 */
public interface MessageListener {
    void onMessage(MsgType type, YkMessage msg);
}

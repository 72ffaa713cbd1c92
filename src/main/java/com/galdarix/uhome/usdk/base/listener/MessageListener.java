package com.galdarix.uhome.usdk.base.listener;

/**
 * Receives the decoded JSON messages of the native core.
 */
public interface MessageListener {
    void onMessage(String message);
}

package com.pelrerex.sdk.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Matches replies to the requests waiting for them. A sender registers the key of its request (a command or
 * a frame serial) before the request goes out; a reply offered under a registered key is kept until the sender
 * takes it with peek, and a reply nobody waits for is dropped.
 */
public class DataPackBlockingQueue<T> {
    private final Set<Integer> pending = new HashSet<Integer>();
    private final Map<Integer, T> replies = new HashMap<Integer, T>();

    public synchronized void addSendPack(int key) {
        pending.add(key);
        replies.remove(key);
    }

    /** Keeps the reply if a request with this key waits for it; false when none does. */
    public synchronized boolean offer(T reply, int key) {
        if (!pending.contains(key)) {
            return false;
        }
        replies.put(key, reply);
        return true;
    }

    /** The reply to the request with this key, taken out (the key is then no longer awaited), or null. */
    public synchronized T peek(int key) {
        T reply = replies.remove(key);
        if (reply != null) {
            pending.remove(key);
        }
        return reply;
    }
}

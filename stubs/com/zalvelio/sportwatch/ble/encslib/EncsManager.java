package com.zalvelio.sportwatch.ble.encslib;

/**
 * Stand-in for the sport-watch SDK's EncsManager (absent; the watch link's encryption session, part of the
 * protocol that is not public). Holds whether a session is open; release closes it.
 */
public class EncsManager {
    private static EncsManager instance;
    private boolean open;

    public static synchronized EncsManager getInstance() {
        if (instance == null) {
            instance = new EncsManager();
        }
        return instance;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void release() {
        open = false;
    }
}

/*
 * Registry of ICOMWatcher listeners to which notifyData passes raw byte arrays.
 */
package com.cynenix.micms.interfaces;

public interface ICOMWatched {
    void addWatcher(ICOMWatcher watcher);

    void removeWatcher(ICOMWatcher watcher);

    void notifyData(byte[] bytes);
}

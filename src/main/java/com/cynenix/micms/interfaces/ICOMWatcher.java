/*
 * Listener for raw byte arrays, the type that ICOMWatched registers.
 */
package com.cynenix.micms.interfaces;

public interface ICOMWatcher {
    void onData(byte[] bytes);
}

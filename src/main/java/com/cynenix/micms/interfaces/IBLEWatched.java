/*
 * Registry of IBLEWatcher listeners; notifyData hands out a sample list, a pressed flag and a
 * status.
 */
package com.cynenix.micms.interfaces;

import java.util.List;

public interface IBLEWatched {
    void addWatcher(IBLEWatcher watcher);

    void notifyData(List<java.lang.Short> samples, boolean pressed, short status);

    void removeWatcher(IBLEWatcher watcher);

    void clearWatchers();
}

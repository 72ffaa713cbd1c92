/* Stand-in for the Baidu search SDK (not served by any registry): the application context the search classes use, set by SDKInitializer. */
package com.baidu.mapapi;

import android.content.Context;

public final class SearchContext {
    private SearchContext() {
    }

    public static Context get() {
        return SDKInitializer.getContext();
    }
}

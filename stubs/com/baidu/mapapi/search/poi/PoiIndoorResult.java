/* Stand-in for the Baidu search SDK (not served by any registry): places inside a building; this stand-in searches none. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}

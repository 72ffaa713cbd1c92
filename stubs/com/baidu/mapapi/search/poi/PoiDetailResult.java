/* Stand-in for the Baidu search SDK (not served by any registry): detail of one place; this stand-in searches no details. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

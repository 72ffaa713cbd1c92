/* Stand-in for the Baidu search SDK (not served by any registry): places found near a point. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;

    public PoiResult() {
    }

    PoiResult(List<PoiInfo> pois, ERRORNO error) {
        this.allPoi = pois;
        this.error = error;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}

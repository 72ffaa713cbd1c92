/* Stand-in for the Baidu map/location SDK (not served by any registry): a change of what a map shows. */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}

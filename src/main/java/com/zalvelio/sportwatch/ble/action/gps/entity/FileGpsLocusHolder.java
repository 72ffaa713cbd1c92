/*
 * Gathers the track points of one GPS file keyed by point id. A separate list keeps the ids in
 * first-seen order, so the points can be walked in arrival order.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * gps文件的轨迹点数据
 */
public class FileGpsLocusHolder {
    /** key: point instance，value：轨迹点数据 */
    private HashMap<String, GpsDataEntity> locusPoints = new HashMap<String, GpsDataEntity>();
    /** 轨迹点索引 */
    private List<String> pointIds = new ArrayList<String>();

    /** 隶属于哪一个gps文件 */
    private FileGpsSummaryHolder summary;

    private void addPointId(String pointId) {
        if (!pointIds.contains(pointId)) {
            pointIds.add(pointId);
        }
    }

    public FileGpsSummaryHolder getSummary() {
        return summary;
    }

    public void setSummary(FileGpsSummaryHolder summary) {
        this.summary = summary;
    }

    /**
     * A repeated id overwrites the stored point but keeps its original place in pointIds.
     */
    public void putPoint(String pointId, GpsDataEntity point) {
        locusPoints.put(pointId, point);
        addPointId(pointId);
    }

    /**
     * The summary is kept, so the holder can be refilled for the same file.
     */
    public void clear() {
        locusPoints.clear();
        pointIds.clear();
    }

    public HashMap<String, GpsDataEntity> getPoints() {
        return locusPoints;
    }

    public List<String> getPointIds() {
        return pointIds;

    }
}

package com.alvalin.protocal.model.gps;

import java.util.ArrayList;
import java.util.List;

/** A GPS track read from the watch. */
public class PaceGpsResult {
    private List<GpsInfo> gpsInfos = new ArrayList<>();
    private int total;
    private int index;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<GpsInfo> getGpsInfos() {
        return gpsInfos;
    }

    public void setGpsInfos(List<GpsInfo> gpsInfos) {
        this.gpsInfos = gpsInfos;
    }
}

/*
 * Groups three lists of per-slot records (HalfHourRateData, HalfHourSportData and HalfHourBpData)
 * with one averageRate int. The lists are held by reference, so a caller that changes a list after
 * passing it in also changes what the getters return, and a list taken from a getter can be
 * modified in place. averageRate is stored as given and is not computed from the rate list.
 */
package com.evmero.protocol.model.datas;

import java.util.List;

public class OriginHalfHourData {
    private List<HalfHourRateData> halfHourRateData;
    private List<HalfHourSportData> halfHourSportData;
    private List<HalfHourBpData> halfHourBpData;
    private int averageRate;

    /**
     * All three lists start null, not empty, so code that iterates them must set them first or
     * check for null.
     */
    public OriginHalfHourData() {
    }

    /**
     * The lists can differ in length; nothing pairs entries across them.
     */
    public OriginHalfHourData(List<HalfHourRateData> halfHourRateData, List<HalfHourSportData> halfHourSportData, List<HalfHourBpData> halfHourBpData, int averageRate) {
        this.halfHourRateData = halfHourRateData;
        this.halfHourSportData = halfHourSportData;
        this.halfHourBpData = halfHourBpData;
        this.averageRate = averageRate;
    }

    public List<HalfHourRateData> getHalfHourRateData() {
        return halfHourRateData;
    }

    public void setHalfHourRateData(List<HalfHourRateData> halfHourRateData) {
        this.halfHourRateData = halfHourRateData;
    }

    public List<HalfHourSportData> getHalfHourSportData() {
        return halfHourSportData;
    }

    public void setHalfHourSportData(List<HalfHourSportData> halfHourSportData) {
        this.halfHourSportData = halfHourSportData;
    }

    public List<HalfHourBpData> getHalfHourBpData() {
        return halfHourBpData;
    }

    public void setHalfHourBpData(List<HalfHourBpData> halfHourBpData) {
        this.halfHourBpData = halfHourBpData;
    }

    public int getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(int averageRate) {
        this.averageRate = averageRate;
    }

    @Override
    public String toString() {
        return "OriginHalfHourData{" +
                "halfHourRateData=" + halfHourRateData +
                ", halfHourSportData=" + halfHourSportData +
                ", halfHourBpData=" + halfHourBpData +
                ", averageRate=" + averageRate +
                '}';
    }
}

package com.evmero.protocol.model.datas;

import java.util.List;

public class OriginHalfHourData {
    private List<HalfHourRateData> halfHourRateData;
    private List<HalfHourSportData> halfHourSportData;
    private List<HalfHourBpData> halfHourBpData;
    private int arg3;

    public OriginHalfHourData() {
    }

    public OriginHalfHourData(List<HalfHourRateData> halfHourRateData, List<HalfHourSportData> halfHourSportData, List<HalfHourBpData> halfHourBpData, int arg3) {
        this.halfHourRateData = halfHourRateData;
        this.halfHourSportData = halfHourSportData;
        this.halfHourBpData = halfHourBpData;
        this.arg3 = arg3;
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

    public int getArg3() {
        return arg3;
    }

    public void setArg3(int arg3) {
        this.arg3 = arg3;
    }

    @Override
    public String toString() {
        return "OriginHalfHourData{" +
                "halfHourRateData=" + halfHourRateData +
                ", halfHourSportData=" + halfHourSportData +
                ", halfHourBpData=" + halfHourBpData +
                ", arg3=" + arg3 +
                '}';
    }
}

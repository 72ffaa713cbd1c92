package com.pelrerex.sdk.core.sleepdot.domain;

/** A night from the pad: its summary, its per-minute detail, the analysis made of it (null when none) and the data status (0 complete, 1 gaps but analysable, -1 not analysable). */
public class HistoryData {
    private Summary summary;
    private Detail detail;
    private Analysis analy;
    private int dataStatus;

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public Analysis getAnaly() {
        return analy;
    }

    public void setAnaly(Analysis analy) {
        this.analy = analy;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }
}

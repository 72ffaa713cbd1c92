package com.pelrerex.sdk.core.heartbreath.domain;

/** A downloaded session: its summary, its per-minute detail and the analysis made of it (null when none). */
public class HistoryData {
    private Summary summary;
    private Detail detail;
    private Analysis analy;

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

    @Override
    public String toString() {
        return "HistoryData{summary=" + summary + ", analy=" + analy + "}";
    }
}

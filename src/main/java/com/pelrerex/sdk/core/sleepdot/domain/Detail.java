package com.pelrerex.sdk.core.sleepdot.domain;

/** A night's per-minute data: motion (feature1), heart rate (feature2), signal quality flags, and the 502T's two environment columns. */
public class Detail {
    private int[] feature1;
    private int[] feature2;
    private int[] statusFlag;
    private int[] eHumidity;
    private int[] eTemp;

    public int[] getFeature1() {
        return feature1;
    }

    public void setFeature1(int[] feature1) {
        this.feature1 = feature1;
    }

    public int[] getFeature2() {
        return feature2;
    }

    public void setFeature2(int[] feature2) {
        this.feature2 = feature2;
    }

    public int[] getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(int[] statusFlag) {
        this.statusFlag = statusFlag;
    }

    public void seteHumidity(int[] eHumidity) {
        this.eHumidity = eHumidity;
    }

    public void seteTemp(int[] eTemp) {
        this.eTemp = eTemp;
    }
}

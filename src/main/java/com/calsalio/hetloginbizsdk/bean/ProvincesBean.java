package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;
import java.util.List;

/** A province of the downloaded region list (p: its name, cl: its cities); cached by ProvincesCacheUtil. */
public class ProvincesBean implements Serializable {

    private String p;
    private List<CitiesEntity> cl;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public List<CitiesEntity> getCl() {
        return cl;
    }

    public void setCl(List<CitiesEntity> cl) {
        this.cl = cl;
    }
}

package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;
import java.util.List;

/** A city of the region list: its name (cty) and its districts (al). */
public class CitiesEntity implements Serializable {

    private String cty;
    private List<AreasEntity> al;

    public String getCty() {
        return cty;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }

    public List<AreasEntity> getAl() {
        return al;
    }

    public void setAl(List<AreasEntity> al) {
        this.al = al;
    }
}

package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/** A district of the region list (a: its name). */
public class AreasEntity implements Serializable {

    private String a;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}

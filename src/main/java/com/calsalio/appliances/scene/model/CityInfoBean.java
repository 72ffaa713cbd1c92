/*
 * Serializable holder for a list of DistrictInfoBean entries, a long id and a name string, with
 * accessors and a toString.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;
import java.util.List;

public class CityInfoBean implements Serializable {

    // district list
    List<DistrictInfoBean> al;
    /**
     * These fields have package access, so code in the same package can read and write them
     * without the accessors.
     */
    long id;
    // city name
    String cty;

    /**
     * Prints the list through its own toString, which in turn uses each DistrictInfoBean's
     * toString.
     */
    @Override
    public String toString() {
        return "CityInfoBean{" +
                "al=" + al +
                ", id=" + id +
                ", cty='" + cty + '\'' +
                '}';
    }

    public List<DistrictInfoBean> getAl() {
        return al;
    }

    public void setAl(List<DistrictInfoBean> al) {
        this.al = al;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCty() {
        return cty;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }


}

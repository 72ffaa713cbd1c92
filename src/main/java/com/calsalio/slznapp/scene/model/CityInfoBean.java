/*
 * Holds one city, with its id, its name cty and its district list al. It is the middle level of
 * the province, city and district tree under ProvincInfoBean.cl, and is Serializable like its
 * parent and children.
 */
package com.calsalio.slznapp.scene.model;

import java.io.Serializable;
import java.util.List;

public class CityInfoBean implements Serializable {
    /**
     * al : [{"a":"宝塔区","id":5603}]
     * id : 5600
     * cty : 延安市
     */

    long id;
    String cty;
    List<DistrictInfoBean> al;

    public List<DistrictInfoBean> getAl() {
        return al;
    }

    public String getCty() {
        return cty;
    }

    public long getId() {
        return id;
    }

    public void setAl(List<DistrictInfoBean> al) {
        this.al = al;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // al is printed through List.toString, which calls DistrictInfoBean.toString on each
        // element.
        return "CityInfoBean{" +
                "al=" + al +
                ", id=" + id +
                ", cty='" + cty + '\'' +
                '}';
    }
}

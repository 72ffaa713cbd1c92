package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/** Where the cloud places the user (app/env/location): province and city. */
public class LocationBean implements Serializable {

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

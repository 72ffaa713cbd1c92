package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/** Where the cloud places the user (app/env/location): province and city. */
public class LocationBean implements Serializable {

    private String province;
    private String city;
    private String address;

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

    /** The full address text of the location. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

package com.calsalio.bind.bean;


import java.io.Serializable;

/**
 * The router a device was last configured on, as the cloud remembers it for a MAC or product.
 */
public class RouterBean implements Serializable {
    private String ssid;
    private String password;
    private String mac;
    private int productId;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }


}

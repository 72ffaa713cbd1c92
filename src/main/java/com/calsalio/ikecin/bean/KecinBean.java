/*
 * Serializable generic holder for a router SSID and password, a product id, a radioCastName string
 * and one payload of type T. Every field is plain and set without checks, and a new instance holds
 * null, or 0 for productId.
 */
package com.calsalio.ikecin.bean;

import java.io.Serializable;

public class KecinBean<T> implements Serializable {

    private String routerSsid;

    private String routerPassword;

    private int productId;

    private String radioCastName;

    /**
     * Java serialization writes this object too, so serializing the bean throws
     * NotSerializableException if data holds a value that is not Serializable.
     */
    private T data;

    public String getRouterSsid() {
        return routerSsid;
    }

    public void setRouterSsid(String routerSsid) {
        this.routerSsid = routerSsid;
    }

    public String getRouterPassword() {
        return routerPassword;
    }

    public void setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

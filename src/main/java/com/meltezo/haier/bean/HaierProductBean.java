/*
 * Serializable holder for one product's settings: an int id, name and code strings, a manufacturer
 * id string, and the int values networkName and bindType. Each field has a plain getter and setter
 * pair with no checks, so unset fields keep Java's defaults of 0 for ints and null for strings.
 */
package com.meltezo.haier.bean;

import java.io.Serializable;

/**
 * Every field is an int or a String, and both are serializable, so writing an instance serializes
 * all six fields without any custom hooks.
 */
public class HaierProductBean implements Serializable {

    private int productId;
    private String productName;
    private int networkName;
    private String productCode;
    private int bindType;
    private String manufacturerId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getNetworkName() {
        return networkName;
    }

    public void setNetworkName(int networkName) {
        this.networkName = networkName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }
}

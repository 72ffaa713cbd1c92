/*
 * Serializable record of one product's id, bind type, name, code and manufacturer id, filled by
 * Gson from a JSON array; CalroViaInterceptor reads only productId and bindType, and toString
 * prints all six fields for logging.
 */
package com.meltezo.clinkhetlifesensesdk.bean;

import java.io.Serializable;

/**
 * One product entry, parsed from the CalroViaProduct.json asset by CalroViaInterceptor and
 * looked up by productId.
 */
public class CalroViaProductBean implements Serializable {

    @Override
    public String toString() {
        return "EZYSYProductBean{" +
                "productId=" + productId +
                ", bindType=" + bindType +
                ", networkName=" + networkName +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", manufacturerId='" + manufacturerId + '\'' +
                '}';
    }

    /**
     * Compared by findProductBean against the id stored at init; if two entries share an id, only
     * the first in the list is ever returned.
     */
    private int productId;//产品ID
    /**
     * onInterceptor checks this field alone to decide on the serial-number screen, so any value
     * other than 0 makes it return false even for a known product.
     */
    private int bindType;//绑定方式 0:需要拦截并输入SN
    private int networkName;
    private String productName;//产品名称
    private String productCode;//产品code
    private String manufacturerId;//生产ID

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getNetworkName() {
        return networkName;
    }

    public void setNetworkName(int networkName) {
        this.networkName = networkName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }
}

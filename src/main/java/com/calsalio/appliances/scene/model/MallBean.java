/*
 * Serializable data holder for a product offered to buy: its int id, name, cover and link address,
 * with plain getters and setters and no checks.
 */
package com.calsalio.appliances.scene.model;

import java.io.Serializable;

/**
 * A product to buy for a scene's missing device.
 */
public class MallBean implements Serializable {
    private int productId;
    private String productName;
    private String cover;
    /**
     * Null until set; the string is stored exactly as given.
     */
    private String linkAddress;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

}

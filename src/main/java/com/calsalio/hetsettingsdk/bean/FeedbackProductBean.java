/*
 * Holds the product id, name and icon of a feedback. Its fields are named productName and
 * productIcon, while BelongToDeviceBean uses name and icon, so moving data between the two needs
 * each field copied by hand.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The product a feedback is about. */
public class FeedbackProductBean implements Serializable {

    private int productId;
    private String productName;
    private String productIcon;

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

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

}

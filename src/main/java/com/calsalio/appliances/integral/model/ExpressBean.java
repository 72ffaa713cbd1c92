/*
 * Serializable holder for the courier details of one order; getters and setters only read and
 * write fields.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

/**
 * Delivery of an order.
 */
public class ExpressBean implements Serializable {
    /**
     * A String, while an exchange record's id is an int.
     */
    private String orderId;
    /**
     * Name of the courier.
     */
    private String expressName;
    /**
     * The courier's shipment number.
     */
    private String expressNo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

}

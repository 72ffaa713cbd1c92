/*
 * Serializable value object for one exchange order, covering the order itself, the good taken, the
 * delivery address and the shipping details; it holds plain fields with getters and setters and
 * does no checks or formatting.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

/**
 * Detail of one exchange order.
 */
public class SingleRecordBean implements Serializable {
    private String orderNum;
    /**
     * Kept as a raw long; nothing here turns it into a date, so its unit is whatever the code that
     * fills it uses.
     */
    private long orderTime;
    /**
     * The delivery status arrives as ready text, so no code-to-label mapping happens in this
     * class.
     */
    private String deliveryStatusStr;
    private String goodUrl;
    private String goodName;
    /**
     * Points the good cost, as an int; 0 when never set.
     */
    private int goodPoint;
    private String receiver;
    private String phone;
    private String address;
    /**
     * The courier name and tracking number stay null until set, so a display must handle both
     * being absent.
     */
    private String expressName;
    private String expressOrder;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getDeliveryStatusStr() {
        return deliveryStatusStr;
    }

    public void setDeliveryStatusStr(String deliveryStatusStr) {
        this.deliveryStatusStr = deliveryStatusStr;
    }

    public String getGoodUrl() {
        return goodUrl;
    }

    public void setGoodUrl(String goodUrl) {
        this.goodUrl = goodUrl;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public int getGoodPoint() {
        return goodPoint;
    }

    public void setGoodPoint(int goodPoint) {
        this.goodPoint = goodPoint;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressOrder() {
        return expressOrder;
    }

    public void setExpressOrder(String expressOrder) {
        this.expressOrder = expressOrder;
    }

}

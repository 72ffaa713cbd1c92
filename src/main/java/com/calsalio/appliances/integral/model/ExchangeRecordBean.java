/*
 * Serializable holder for one order in the points-mall exchange records; getters and setters only
 * read and write fields. Several values arrive as ready-made text for display, so nothing here
 * formats points or delivery state.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

/**
 * One exchange order in the user's records (type 1 = exchange code, else goods sent by post).
 */
public class ExchangeRecordBean implements Serializable {
    private int id;
    /**
     * Read as a code: only 1 stands apart, every other value counts as posted goods.
     */
    private int type;
    private long orderTime;
    private String goodUrl;
    private String goodName;
    /**
     * Points as display text, not a number, so it cannot be summed or compared as is.
     */
    private String showPoint;
    /**
     * Delivery state already worded for display.
     */
    private String deliveryStatusStr;
    /**
     * The code handed out for exchange-code orders; not filled by any logic here.
     */
    private String exchangeCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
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

    public String getShowPoint() {
        return showPoint;
    }

    public void setShowPoint(String showPoint) {
        this.showPoint = showPoint;
    }

    public String getDeliveryStatusStr() {
        return deliveryStatusStr;
    }

    public void setDeliveryStatusStr(String deliveryStatusStr) {
        this.deliveryStatusStr = deliveryStatusStr;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

}

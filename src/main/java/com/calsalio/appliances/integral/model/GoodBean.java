/*
 * Serializable holder for one item of the points mall; getters and setters only read and write
 * fields. Several values come twice, as a number and as display text, and nothing here keeps the
 * two in step. Neither outOfDate nor the stock is derived from endTime or any other field.
 */
package com.calsalio.appliances.integral.model;

import java.io.Serializable;

/**
 * Goods in the points mall: price in points, stock, end time (0 = none) and how often it was exchanged.
 */
public class GoodBean implements Serializable {
    private int id;
    /**
     * Type code of the item; no mapping of its values is given here.
     */
    private int type;
    private String name;
    private String picUrl;
    private String showUrl;
    /**
     * Price as a number; showPoint is the same price as display text, set on its own.
     */
    private int point;
    private String showPoint;
    /**
     * Stock as an int; no check keeps it from going below zero.
     */
    private int store;
    /**
     * Count of exchanges as a number; showExchangeTime is its display text, set separately.
     */
    private int exchangeTime;
    private String showExchangeTime;
    /**
     * An int flag; no values are defined here.
     */
    private int quickExchange;
    private long endTime;
    /**
     * Stored as sent, not worked out from endTime.
     */
    private boolean outOfDate;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getShowPoint() {
        return showPoint;
    }

    public void setShowPoint(String showPoint) {
        this.showPoint = showPoint;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public int getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(int exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getShowExchangeTime() {
        return showExchangeTime;
    }

    public void setShowExchangeTime(String showExchangeTime) {
        this.showExchangeTime = showExchangeTime;
    }

    public int getQuickExchange() {
        return quickExchange;
    }

    public void setQuickExchange(int quickExchange) {
        this.quickExchange = quickExchange;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isOutOfDate() {
        return outOfDate;
    }

    public void setOutOfDate(boolean outOfDate) {
        this.outOfDate = outOfDate;
    }

}

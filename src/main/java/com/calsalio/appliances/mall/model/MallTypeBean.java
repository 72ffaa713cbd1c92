/*
 * Serializable shop category made of a numeric categoryId and a display name, both read and set
 * through plain accessors with no checks.
 */
package com.calsalio.appliances.mall.model;

import java.io.Serializable;

/**
 * A product category of the shop.
 */
public class MallTypeBean implements Serializable {
    private int categoryId;
    private String name;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

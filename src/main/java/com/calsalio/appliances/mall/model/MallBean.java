/*
 * Serializable shop product, carrying its id, name, cover, link, view count and recommend flag for
 * the shop lists to show.
 */
package com.calsalio.appliances.mall.model;

import java.io.Serializable;

/**
 * A product in the shop.
 */
public class MallBean implements Serializable {
    private int productId;
    private String productName;
    private String cover;
    /**
     * MallPageActivity opens the product page only when this is non-null; null shows the
     * address_empty toast instead, while an empty string still opens the page.
     */
    private String linkAddress;
    /**
     * Only stored here; nothing in this class increments it.
     */
    private int viewCount;
    private int isRecommend;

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

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

}
